/*
 * Adds a family id to the logged-in common parameters for a device-list request; the id is kept
 * plain and encrypted with MyAES whenever getFamilyId runs.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取设备列表请求的Header的参数
 */

public class GetDeviceListHeader extends HttpHeaderAccess {
    private String familyId;

    public GetDeviceListHeader(Context context, String familyId) {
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
