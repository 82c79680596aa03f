/*
 * Adds a family id to the logged-in common parameters to request a camera-service SMS code;
 * getFamilyId returns it MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取摄像头服务短信验证码请求的Header的参数
 */

public class SmsCodeHeader extends HttpHeaderAccess {
    private String familyId;

    public SmsCodeHeader(Context context, String familyId) {
        super(context);
        setFamilyId(familyId);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
