/*
 * Sends itId and siName with the logged-in common parameters for an infrared-learn request; both
 * are stored plain by the setters the constructor calls and encrypted with MyAES only when their
 * getters run.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 学习红外按键请求的Header的参数
 */

public class InfraredLearnHeader extends HttpHeaderAccess {
    private String itId;
    private String siName;

    public InfraredLearnHeader(Context context, String itId, String siName) {
        super(context);
        setItId(itId);
        setSiName(siName);
    }

    public String getItId() {
        return MyAES.encrypt(itId);
    }

    public void setItId(String itId) {
        this.itId = itId;
    }

    public String getSiName() {
        return MyAES.encrypt(siName);
    }

    public void setSiName(String siName) {
        this.siName = siName;
    }
}
