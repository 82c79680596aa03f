/*
 * Sends one air device code with the logged-in common parameters to fetch linkage data; the code
 * is stored plain and encrypted by MyAES in getAirDeviceCode.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取联动数据请求的head
 */

public class GainAirLinkageHead extends HttpHeaderAccess {
    private String airDeviceCode;

    public GainAirLinkageHead(Context context, String airDeviceCode) {
        super(context);
        setAirDeviceCode(airDeviceCode);
    }

    public String getAirDeviceCode() {
        return MyAES.encrypt(airDeviceCode);
    }

    public void setAirDeviceCode(String airDeviceCode) {
        this.airDeviceCode = airDeviceCode;
    }
}
