/*
 * Carries one linkage id, airId, for deletion; setAirId stores it raw and getAirId returns it
 * through MyAES.encrypt.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除联动的head
 */
public class DelAirLinkageHead extends HttpHeaderAccess {
    public DelAirLinkageHead(Context context, String airId) {
        super(context);
        setAirId(airId);
    }

    private String airId;

    public String getAirId() {
        return MyAES.encrypt(airId);
    }

    public void setAirId(String airId) {
        this.airId = airId;
    }
}
