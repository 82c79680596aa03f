/*
 * Holds a user id, phone number and password as given, and returns each one passed through
 * MyAES.encrypt, computed anew on every getter call. Being a plain class, it needs no Context.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 第三方登录用户绑定手机号请求的参数，不带公共Header
 */

public class BindPhoneHeader {
    private String uId;
    private String tel;
    private String pwd;

    public BindPhoneHeader(String uId, String tel, String pwd) {
        setuId(uId);
        setTel(tel);
        setPwd(pwd);
    }

    public String getuId() {
        return MyAES.encrypt(uId);
    }

    public void setuId(String uId) {
        this.uId = uId;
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
}
