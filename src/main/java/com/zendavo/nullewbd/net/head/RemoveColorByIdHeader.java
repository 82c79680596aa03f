/*
 * Sends the id of a saved colour to delete, with the logged-in common parameters; getDciId returns
 * it MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除收藏颜色请求的Header的参数
 */

public class RemoveColorByIdHeader extends HttpHeaderAccess {
    private String dciId;

    public RemoveColorByIdHeader(Context context, String dciId) {
        super(context);
        setDciId(dciId);
    }

    public String getDciId() {
        return MyAES.encrypt(dciId);
    }

    public void setDciId(String dciId) {
        this.dciId = dciId;
    }
}
