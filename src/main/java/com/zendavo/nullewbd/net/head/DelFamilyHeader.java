/*
 * Carries the id of a family to delete, stored raw and returned through MyAES.encrypt whenever
 * getFamilyId is called.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class DelFamilyHeader extends  HttpHeaderAccess {
    private String familyId;

    public DelFamilyHeader(Context context, String familyId) {
        super(context);
        setFamilyId(familyId);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
