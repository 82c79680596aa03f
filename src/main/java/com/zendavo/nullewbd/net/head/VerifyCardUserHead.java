/*
 * Holds one card value set by the constructor and returns MyAES.encrypt of it from getCard, worked
 * out again on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 验证卡片用户请求的head
 */

public class VerifyCardUserHead extends HttpHeaderAccess {
    private String card;

    public VerifyCardUserHead(Context context, String card) {
        super(context);
        setCard(card);
    }

    public String getCard() {
        return MyAES.encrypt(card);
    }

    public void setCard(String card) {
        this.card = card;
    }
}
