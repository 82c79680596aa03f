/*
 * Wraps one user id: the constructor stores it plain through setUserId, and getUserId returns
 * MyAES.encrypt of it on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 注销推送token请求的Header的参数
 */

public class UserHeader extends HttpHeaderAccess {
    private String userId;

    public UserHeader(Context context, String userId) {
        super(context);
        setUserId(userId);
    }

    public String getUserId() {
        return MyAES.encrypt(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
