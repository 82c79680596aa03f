/*
 * Adds an infrared code to the logged-in common parameters for reading infrared data, storing it
 * plain and returning it MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取红外数据请求的head
 */

public class ReadInfraredHead extends HttpHeaderAccess {
    private String infraredCode;

    public ReadInfraredHead(Context context, String infraredCode) {
        super(context);
        setInfraredCode(infraredCode);
    }

    public String getInfraredCode() {
        return MyAES.encrypt(infraredCode);
    }

    public void setInfraredCode(String infraredCode) {
        this.infraredCode = infraredCode;
    }
}
