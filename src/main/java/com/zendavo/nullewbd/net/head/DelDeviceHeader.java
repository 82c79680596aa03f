/*
 * Holds the family id, device id, data version and types for deleting a device, kept raw in
 * private fields and returned through MyAES.encrypt by each getter.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除设备的Header请求参数
 */

public class DelDeviceHeader extends HttpHeaderAccess {
    private String familyId;
    private String id;
    private String dataVersion;
    private String types;
    /**
     * The parameter order is family id, id, data version, types; data version comes before types
     * here, whereas AddCameraHeader takes types earlier, so check the order at each call.
     */
    public DelDeviceHeader(Context context, String familyId, String id, String dataVersion, String types) {
        super(context);
        setFamilyId(familyId);
        setId(id);
        setDataVersion(dataVersion);
        setTypes(types);
    }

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

    public String getTypes() {
        return MyAES.encrypt(types);
    }

    public void setTypes(String types) {
        this.types = types;
    }

}
