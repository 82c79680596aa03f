/*
 * Carries the token for a token-refresh request on top of the logged-in common parameters and
 * signs it with calculateSign.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 刷新token请求的Header的参数
 */

public class RefreshHeader extends HttpHeaderAccess {
    private String token;

    public RefreshHeader(Context context, String token) {
        super(context);
        setToken(token);
    }

    /**
     * 签名：MD5(nonce + timestamp + type + access_token + code + token + SALT)，均为明文。
     */
    public String calculateSign() {
        // plainAccessToken and plainCode supply the unencrypted values, since the public getters
        // return encrypted text that would change the hash.
        return signWith(plainAccessToken(), plainCode(), token);
    }

    public String getToken() {
        return MyAES.encrypt(token);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
