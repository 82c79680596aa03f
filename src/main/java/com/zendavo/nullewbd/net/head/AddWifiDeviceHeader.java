/*
 * Holds the family, device, room, device name and data version for adding a wifi device. Each
 * value is stored as passed and comes back through MyAES.encrypt from its getter, so repeated
 * getter calls redo the encrypt on the current value.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加wifi设备请求的Header参数
 */

public class AddWifiDeviceHeader extends HttpHeaderAccess {
    private String familyId;
    private String deviceId;
    private String roomId;
    private String deviceName;
    private String dataVersion;
    /**
     * All five parameters are Strings, set through the setters in the order given; a caller that
     * swaps deviceId and roomId gets no compile error.
     */
    public AddWifiDeviceHeader(Context context, String familyId, String deviceId, String roomId, String deviceName, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setDeviceId(deviceId);
        setRoomId(roomId);
        setDeviceName(deviceName);
        setDataVersion(dataVersion);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Returns the device id after MyAES.encrypt; reading never changes the stored field.
     */
    public String getDeviceId() {
        return MyAES.encrypt(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRoomId() {
        return MyAES.encrypt(roomId);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getDeviceName() {
        return MyAES.encrypt(deviceName);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
