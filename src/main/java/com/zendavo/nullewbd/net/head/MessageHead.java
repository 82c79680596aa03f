/*
 * Adds page and pagesize to the logged-in common parameters for a message-list request; both are
 * stored plain, with no range check, and each getter returns its value MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取消息列表请求的head
 */

public class MessageHead extends HttpHeaderAccess {
    private String page;
    private String pagesize;

    public MessageHead(Context context, String page, String pagesize) {
        super(context);
        setPage(page);
        setPagesize(pagesize);
    }

    public String getPage() {
        return MyAES.encrypt(page);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPagesize() {
        return MyAES.encrypt(pagesize);
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
