/*
 * Sends a single scene-mode id with the logged-in common parameters; getId encrypts the stored
 * plain id with MyAES on each call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取情景模式详情请求的head
 */

public class GetAirModelInfoHead extends HttpHeaderAccess {
    private String id;

    public GetAirModelInfoHead(Context context, String id) {
        super(context);
        setId(id);
    }

    public String getId() {
        return MyAES.encrypt(id);
    }

    public void setId(String id) {
        this.id = id;
    }
}
