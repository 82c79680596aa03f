/*
 * Sends a gateway host code with the logged-in common parameters for a time-sync request;
 * getHostCode returns it MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 网关校时请求的head
 */

public class TimeServiceHead extends HttpHeaderAccess {
    private String hostCode;

    public TimeServiceHead(Context context, String hostCode) {
        super(context);
        setHostCode(hostCode);
    }

    public String getHostCode() {
        return MyAES.encrypt(hostCode);
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }
}
