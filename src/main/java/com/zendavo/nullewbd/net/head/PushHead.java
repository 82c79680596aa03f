/*
 * Sends a push client id with the logged-in common parameters; getcId returns it MyAES-encrypted
 * while the field keeps it plain.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 上传推送客户端ID请求的head
 */

public class PushHead extends HttpHeaderAccess {
    private String cId;

    public PushHead(Context context, String cId) {
        super(context);
        setcId(cId);
    }

    public String getcId() {
        return MyAES.encrypt(cId);
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
