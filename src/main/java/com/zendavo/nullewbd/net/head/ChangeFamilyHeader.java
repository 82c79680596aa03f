/*
 * Carries the id of the family to switch to, stored as given and run through MyAES.encrypt each
 * time getFamilyId is called; the Context is handed to HttpHeaderAccess.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 切换household的请求头
 */

public class ChangeFamilyHeader extends HttpHeaderAccess {
    private String familyId;

    public ChangeFamilyHeader(Context context, String familyId) {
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
