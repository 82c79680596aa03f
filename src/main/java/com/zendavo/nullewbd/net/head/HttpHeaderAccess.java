/*
 * Base for the request headers that extend it: construction fixes a nonce, a timestamp and type
 * "0", and the Context constructor also loads the saved access token and user code. Getters return
 * values MyAES-encrypted on every call, while getSign and signWith MD5-hash plain values with SALT
 * appended last. Subclasses with their own signature pass plain fields to signWith, using
 * plainAccessToken and plainCode when the token and user code belong in the hash.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.Md5;
import com.zendavo.nullewbd.utils.MyAES;
import com.zendavo.nullewbd.utils.NetWorkUtil;
import com.zendavo.nullewbd.utils.SP_Utils;

/**
 * 所有请求Header的公共参数：nonce、timestamp、type、access_token、code 和 sign。
 * 除 sign 外，各参数由 getter 加密后返回；sign 为明文的 MD5。
 */

public class HttpHeaderAccess {
    /**
     * Appended last in both getSign and signWith, so changing it changes every sign value.
     */
    private static final String SALT = "123456";

    private String nonce;
    private String timestamp;
    private String type;
    private String access_token;
    private String code;

    /**
     * 不需要登录的请求（登录、注册等）：只生成 nonce、timestamp 和 type。
     */
    protected HttpHeaderAccess() {
        // A fresh nonce and timestamp come only from constructing a new instance; the no-argument
        // path leaves access_token and code null.
        nonce = NetWorkUtil.getNonce();
        timestamp = NetWorkUtil.getTimestamp();
        type = "0";
    }

    /**
     * 需要登录的请求：另外读取保存的 accessToken 和 usercode。
     */
    public HttpHeaderAccess(Context context) {
        this();
        // Both reads use an empty-string default.
        access_token = SP_Utils.getString("accessToken", "");
        code = SP_Utils.getString("usercode", "");
    }

    public String getNone() {
        return MyAES.encrypt(nonce);
    }

    public String getTimestamp() {
        return MyAES.encrypt(timestamp);
    }

    public String getType() {
        return MyAES.encrypt(type);
    }

    public String getAccess_token() {
        return MyAES.encrypt(access_token);
    }

    public String getCode() {
        return MyAES.encrypt(code);
    }

    /**
     * 签名：MD5(access_token + code + nonce + timestamp + type + SALT)，均为明文，结果不加密。
     */
    public String getSign() {
        return new Md5().getMD5ofStr(access_token + code + nonce + timestamp + type + SALT);
    }

    /**
     * 子类签名用：MD5(nonce + timestamp + type + 各参数 + SALT)，均为明文。
     */
    protected String signWith(String... values) {
        StringBuilder sb = new StringBuilder();
        sb.append(nonce).append(timestamp).append(type);
        // Values are appended in argument order with no separator; for a login, signWith(phone,
        // psd) hashes nonce+timestamp+"0"+phone+psd+SALT, and a null value appends the text null.
        for (String value : values) {
            sb.append(value);
        }
        sb.append(SALT);
        return new Md5().getMD5ofStr(sb.toString());
    }

    /**
     * 明文的 access_token，子类签名用。
     */
    protected String plainAccessToken() {
        return access_token;
    }

    /**
     * 明文的用户 code，子类签名用。
     */
    protected String plainCode() {
        return code;
    }
}
