/*
 * Builds a forgot-password request without login state: the no-argument base constructor sets only
 * nonce, timestamp and type, so the base access token and user code stay null. Phone, new password
 * and SMS code are stored plain, encrypted on get and signed in plain form by calculateSign.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 忘记密码请求的Header的参数，code 为短信验证码
 */

public class ForgetHeader extends HttpHeaderAccess {
    private String tel;
    private String pwd;
    /**
     * Separate from the base class's private user code; the overriding getCode sends this field
     * instead.
     */
    private String code;

    public ForgetHeader(String tel, String pwd, String code) {
        super();
        setTel(tel);
        setPwd(pwd);
        setCode(code);
    }

    /**
     * 签名：MD5(nonce + timestamp + type + tel + pwd + code + SALT)，均为明文。
     */
    public String calculateSign() {
        return signWith(tel, pwd, code);
    }

    public String getTel() {
        return MyAES.encrypt(tel);
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPwd() {
        return MyAES.encrypt(pwd);
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 短信验证码，不是用户 code。
     */
    @Override
    public String getCode() {
        return MyAES.encrypt(code);
    }

    public void setCode(String code) {
        this.code = code;
    }
}
