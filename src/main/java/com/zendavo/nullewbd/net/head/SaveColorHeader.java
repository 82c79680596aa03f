/*
 * Saves a colour for a light, sending dciHiId and the red, green and blue values on top of the
 * logged-in common parameters. The constructor stores each value plain and each getter returns it
 * MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 收藏颜色请求的Header的参数
 */

public class SaveColorHeader extends HttpHeaderAccess {
    private String dciHiId;
    /**
     * The colour channels are Strings, so no numeric range is enforced; each is encrypted exactly
     * as given.
     */
    private String dciRed;
    private String dciGreen;
    private String dciBlue;

    public SaveColorHeader(Context context, String dciHiId, String dciRed, String dciGreen, String dciBlue) {
        super(context);
        setDciHiId(dciHiId);
        setDciRed(dciRed);
        setDciGreen(dciGreen);
        setDciBlue(dciBlue);
    }

    public String getDciHiId() {
        return MyAES.encrypt(dciHiId);
    }

    public void setDciHiId(String dciHiId) {
        this.dciHiId = dciHiId;
    }

    public String getDciRed() {
        return MyAES.encrypt(dciRed);
    }

    public void setDciRed(String dciRed) {
        this.dciRed = dciRed;
    }

    public String getDciGreen() {
        return MyAES.encrypt(dciGreen);
    }

    public void setDciGreen(String dciGreen) {
        this.dciGreen = dciGreen;
    }

    public String getDciBlue() {
        return MyAES.encrypt(dciBlue);
    }

    public void setDciBlue(String dciBlue) {
        this.dciBlue = dciBlue;
    }
}
