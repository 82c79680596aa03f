/*
 * Narrows an unclassified-device request by family, host and types, each stored plain and
 * encrypted with MyAES by its getter. The base constructor supplies nonce, timestamp, access token
 * and user code.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取未分类设备请求的Header的参数
 */

public class GetUnclassifiedDeviceHeader extends HttpHeaderAccess {
    private String familyId;
    private String hostId;
    /**
     * types goes out as one encrypted String; no splitting or checking happens here.
     */
    private String types;

    public GetUnclassifiedDeviceHeader(Context context, String familyId, String hostId, String types) {
        super(context);
        setFamilyId(familyId);
        setHostId(hostId);
        setTypes(types);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getHostId() {
        return MyAES.encrypt(hostId);
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getTypes() {
        return MyAES.encrypt(types);
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
