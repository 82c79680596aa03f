/*
 * Requests a light's saved colours by dciHiId, which is stored plain and returned MyAES-encrypted,
 * alongside the logged-in common parameters from the base constructor.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取灯的收藏颜色请求的Header的参数
 */

public class GetColorByHiIdHeader extends HttpHeaderAccess {
    private String dciHiId;

    public GetColorByHiIdHeader(Context context, String dciHiId) {
        super(context);
        setDciHiId(dciHiId);
    }

    public String getDciHiId() {
        return MyAES.encrypt(dciHiId);
    }

    public void setDciHiId(String dciHiId) {
        this.dciHiId = dciHiId;
    }
}
