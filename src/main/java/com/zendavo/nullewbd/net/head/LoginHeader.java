/*
 * Builds a login request before any token exists: the no-argument base constructor sets only
 * nonce, timestamp and type. Phone, password and cid are stored plain and encrypted on each get.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 登录请求的Header的参数
 */

public class LoginHeader extends HttpHeaderAccess {
    private String usePhone;
    private String usePsd;
    private String cid;

    public LoginHeader(String usePhone, String usePsd, String cid) {
        super();
        setUsePhone(usePhone);
        setUsePsd(usePsd);
        setCid(cid);
    }

    /**
     * 签名：MD5(nonce + timestamp + type + usePhone + usePsd + SALT)，均为明文。
     */
    public String calculateSign() {
        // cid is sent but left out of the hash, so changing it does not alter the signature.
        return signWith(usePhone, usePsd);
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
}
