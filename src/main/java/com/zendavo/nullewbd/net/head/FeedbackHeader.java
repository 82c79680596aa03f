/*
 * Holds three feedback values in plain form and returns each one MyAES-encrypted from its getter,
 * next to the logged-in common parameters set by the base constructor.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 反馈信息请求的Header的参数
 */

public class FeedbackHeader extends HttpHeaderAccess {
    private String str;
    private String content;
    private String radio;

    public FeedbackHeader(Context context, String str, String content, String radio) {
        super(context);
        setStr(str);
        setContent(content);
        setRadio(radio);
    }

    /**
     * str is sent as given under its own getter and is not part of the inherited signature.
     */
    public String getStr() {
        return MyAES.encrypt(str);
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getContent() {
        return MyAES.encrypt(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRadio() {
        return MyAES.encrypt(radio);
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }
}
