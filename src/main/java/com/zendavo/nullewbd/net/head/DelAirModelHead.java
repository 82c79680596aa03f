/*
 * Carries one id, stored as given by setId and returned through MyAES.encrypt each time getId is
 * called.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class DelAirModelHead extends HttpHeaderAccess {

    private String id;

    public DelAirModelHead(Context context, String id) {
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
