/*
 * Holds the parameters for adding a camera as raw strings: family, room, device address, types,
 * name, camera password and data version. Each getter hands its value back through MyAES.encrypt.
 * The Context goes to HttpHeaderAccess, and the fields are reachable only through these accessors.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class AddCameraHeader extends HttpHeaderAccess {
    /**
     * The seven Strings are taken in the order family, room, address, types, name, password, data
     * version; because all of them share a type, a swapped argument still compiles.
     */
    public AddCameraHeader(Context context, String familyId, String roomId, String deviceAddress, String types,
                           String deviceName, String cameraPwd, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setRoomId(roomId);
        setDeviceAddress(deviceAddress);
        setTypes(types);
        setDeviceName(deviceName);
        setCameraPwd(cameraPwd);
        setDataVersion(dataVersion);
    }

    private String dataVersion;

    private String familyId;
    private String roomId;
    private String deviceAddress;
    private String types;
    private String deviceName;
    private String cameraPwd;

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoomId() {
        return MyAES.encrypt(roomId);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getDeviceAddress() {
        return MyAES.encrypt(deviceAddress);
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getTypes() {
        return MyAES.encrypt(types);
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDeviceName() {
        return MyAES.encrypt(deviceName);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The password stays in the field as given and goes through MyAES.encrypt only on read, so the
     * raw value lives as long as this object.
     */
    public String getCameraPwd() {
        return MyAES.encrypt(cameraPwd);
    }

    public void setCameraPwd(String cameraPwd) {
        this.cameraPwd = cameraPwd;
    }
}
