/*
 * Carries third-party login data without extending HttpHeaderAccess, so it has no nonce,
 * timestamp, token, user code or sign. The constructor stores five values plain and each getter
 * returns one MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 第三方登录请求的参数，不带公共Header
 */

public class ShareLoginHeader {
    private String uId;
    private String head;
    private String sex;
    private String nick;
    /**
     * thirdType is sent as given; no mapping of its values happens in this class.
     */
    private String thirdType;

    public ShareLoginHeader(String uId, String head, String sex, String nick, String thirdType) {
        setuId(uId);
        setHead(head);
        setSex(sex);
        setNick(nick);
        setThirdType(thirdType);
    }

    public String getuId() {
        return MyAES.encrypt(uId);
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getHead() {
        return MyAES.encrypt(head);
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSex() {
        return MyAES.encrypt(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNick() {
        return MyAES.encrypt(nick);
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getThirdType() {
        return MyAES.encrypt(thirdType);
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }
}
