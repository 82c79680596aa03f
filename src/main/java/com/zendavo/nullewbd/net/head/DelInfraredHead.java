/*
 * Carries one id for deleting an infrared entry, stored raw and returned through MyAES.encrypt
 * each time getId is read.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class DelInfraredHead extends HttpHeaderAccess {

    private String id;

    public DelInfraredHead(Context context, String id) {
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
