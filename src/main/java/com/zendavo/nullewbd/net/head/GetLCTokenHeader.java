/*
 * Carries a family id for the other camera-token request; the id is stored plain and returned
 * MyAES-encrypted from getFamilyId, beside the logged-in common parameters.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取乐橙token请求的Header的参数
 */

public class GetLCTokenHeader extends HttpHeaderAccess {
    private String familyId;

    public GetLCTokenHeader(Context context, String familyId) {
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
