/*
 * Keeps a family id, device id, data version and device name as plain strings set through the
 * constructor, and each getter returns MyAES.encrypt of its field, worked out again on every call,
 * so encrypted forms exist only as getter results.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改设备名称请求的Header的参数
 */

public class UpdDeviceHeader extends HttpHeaderAccess {
    private String familyId;
    private String id;
    private String dataVersion;
    private String deviceName;

    public UpdDeviceHeader(Context context, String familyId, String id, String dataVersion, String deviceName) {
        super(context);
        setFamilyId(familyId);
        setId(id);
        setDataVersion(dataVersion);
        setDeviceName(deviceName);
    }

    /**
     * Nothing is cached, so a setter call made after construction shows up in the next read.
     */
    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getId() {
        return MyAES.encrypt(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getDeviceName() {
        return MyAES.encrypt(deviceName);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
