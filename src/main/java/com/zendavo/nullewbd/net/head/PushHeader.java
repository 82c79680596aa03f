/*
 * Registers a push token by sending userId, clientBrand and clientToken on top of the logged-in
 * common parameters. Each value is stored plain and returned MyAES-encrypted by its getter.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 注册推送token请求的Header的参数
 */

public class PushHeader extends HttpHeaderAccess {
    /**
     * userId is sent alongside the user code the base class loads; the two are independent fields.
     */
    private String userId;
    private String clientBrand;
    private String clientToken;

    public PushHeader(Context context, String userId, String clientBrand, String clientToken) {
        super(context);
        setUserId(userId);
        setClientBrand(clientBrand);
        setClientToken(clientToken);
    }

    public String getUserId() {
        return MyAES.encrypt(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientBrand() {
        return MyAES.encrypt(clientBrand);
    }

    public void setClientBrand(String clientBrand) {
        this.clientBrand = clientBrand;
    }

    public String getClientToken() {
        return MyAES.encrypt(clientToken);
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }
}
