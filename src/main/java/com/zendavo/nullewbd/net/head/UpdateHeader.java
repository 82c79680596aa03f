/*
 * Holds signature, sex and nick as plain strings set through the constructor, and each getter
 * returns MyAES.encrypt of the stored value, worked out again on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 更新个人信息请求的Header的参数
 */

public class UpdateHeader extends HttpHeaderAccess {
    private String signature;
    private String sex;
    private String nick;

    public UpdateHeader(Context context, String signature, String sex, String nick) {
        super(context);
        setSignature(signature);
        setSex(sex);
        setNick(nick);
    }

    public String getSignature() {
        return MyAES.encrypt(signature);
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * sex is a String, not a number, and goes through the same encryption as the free-text fields.
     */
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
}
