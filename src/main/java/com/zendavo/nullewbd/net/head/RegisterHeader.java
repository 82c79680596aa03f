/*
 * Builds a registration request without login state: the no-argument base constructor sets only
 * nonce, timestamp and type. Phone, password, cid and SMS code are stored plain, encrypted on get
 * and, apart from cid, signed in plain form by calculateSign.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 注册请求的Header的参数，code 为短信验证码
 */

public class RegisterHeader extends HttpHeaderAccess {
    private String usePhone;
    private String usePsd;
    private String cid;
    /**
     * Kept apart from the base class's private user code, which stays null here because the
     * no-argument base constructor never loads it.
     */
    private String code;

    public RegisterHeader(String usePhone, String usePsd, String cid, String code) {
        super();
        setUsePhone(usePhone);
        setUsePsd(usePsd);
        // cid is sent but not included in calculateSign.
        setCid(cid);
        setCode(code);
    }

    /**
     * 签名：MD5(nonce + timestamp + type + usePhone + usePsd + code + SALT)，均为明文。
     */
    public String calculateSign() {
        return signWith(usePhone, usePsd, code);
    }

    public String getUsePhone() {
        return MyAES.encrypt(usePhone);
    }

    public void setUsePhone(String usePhone) {
        this.usePhone = usePhone;
    }

    public String getUsePsd() {
        return MyAES.encrypt(usePsd);
    }

    public void setUsePsd(String usePsd) {
        this.usePsd = usePsd;
    }

    public String getCid() {
        return MyAES.encrypt(cid);
    }

    public void setCid(String cid) {
        this.cid = cid;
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
