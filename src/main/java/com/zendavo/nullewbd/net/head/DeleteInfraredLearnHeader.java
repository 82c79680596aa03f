/*
 * Adds siId to what HttpHeaderAccess builds from the Context; getSiId returns it passed through
 * MyAES.encrypt, recomputed on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除已学习红外按键请求的Header的参数
 */

public class DeleteInfraredLearnHeader extends HttpHeaderAccess {
    private String siId;

    public DeleteInfraredLearnHeader(Context context, String siId) {
        super(context);
        setSiId(siId);
    }

    public String getSiId() {
        return MyAES.encrypt(siId);
    }

    public void setSiId(String siId) {
        this.siId = siId;
    }
}
