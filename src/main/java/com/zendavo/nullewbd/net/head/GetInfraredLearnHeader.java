/*
 * Adds itId to the logged-in common parameters to fetch learned infrared keys; getItId returns it
 * MyAES-encrypted while the field keeps the plain value.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取已学习红外按键请求的Header的参数
 */

public class GetInfraredLearnHeader extends HttpHeaderAccess {
    private String itId;

    public GetInfraredLearnHeader(Context context, String itId) {
        super(context);
        setItId(itId);
    }

    public String getItId() {
        return MyAES.encrypt(itId);
    }

    public void setItId(String itId) {
        this.itId = itId;
    }
}
