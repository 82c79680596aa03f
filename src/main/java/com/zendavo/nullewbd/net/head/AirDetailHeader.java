/*
 * Carries one device id, stored raw by setDeviceId and returned through MyAES.encrypt each time
 * getDeviceId is read.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class AirDetailHeader extends HttpHeaderAccess {
    private String deviceId;

    public AirDetailHeader(Context context, String deviceId) {
        super(context);
        setDeviceId(deviceId);
    }


    public String getDeviceId() {
        return MyAES.encrypt(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
