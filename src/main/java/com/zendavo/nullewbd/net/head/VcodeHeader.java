/*
 * Stores tel and ptype plain and returns each one through MyAES.encrypt when it is read.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取手机验证码请求的Header的参数，不带签名
 */

public class VcodeHeader extends HttpHeaderAccess {
    private String tel;
    private String ptype;

    /**
     * Takes no Context and calls the no-argument HttpHeaderAccess constructor, unlike the other
     * headers here.
     */
    public VcodeHeader(String tel, String ptype) {
        super();
        setTel(tel);
        setPtype(ptype);
    }

    public String getTel() {
        return MyAES.encrypt(tel);
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPtype() {
        return MyAES.encrypt(ptype);
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }
}
