/*
 * Carries the nine values of the add-device-to-room request alongside what HttpHeaderAccess builds
 * from the Context. Each value is stored as given through its setter and returned by its getter
 * only after MyAES.encrypt. The encryption is recomputed on every call, so changing a field after
 * construction changes what the next getter returns.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 设备添加到房间请求的Header的参数
 */

public class DeviceAddRoomHeader extends HttpHeaderAccess {
    private String familyId;
    private String hostCode;
    private String deviceAddress;
    /**
     * Held separately from deviceAddress and passed through MyAES.encrypt on its own by
     * getShortAddress.
     */
    private String shortAddress;
    private String deviceType;
    private String deviceSmallType;
    private String roomId;
    private String deviceName;
    private String dataVersion;

    /**
     * Nine String parameters in a row, so swapped arguments compile without error; callers must
     * follow the order familyId, hostCode, deviceAddress, shortAddress, deviceType,
     * deviceSmallType, roomId, deviceName, dataVersion.
     */
    public DeviceAddRoomHeader(Context context, String familyId, String hostCode, String deviceAddress, String shortAddress, String deviceType, String deviceSmallType, String roomId, String deviceName, String dataVersion) {
        // Runs first, so HttpHeaderAccess is set up from context before any field here is
        // assigned.
        super(context);
        setFamilyId(familyId);
        setHostCode(hostCode);
        setDeviceAddress(deviceAddress);
        setShortAddress(shortAddress);
        setDeviceType(deviceType);
        setDeviceSmallType(deviceSmallType);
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

    public String getHostCode() {
        return MyAES.encrypt(hostCode);
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getDeviceAddress() {
        return MyAES.encrypt(deviceAddress);
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getShortAddress() {
        return MyAES.encrypt(shortAddress);
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getDeviceType() {
        return MyAES.encrypt(deviceType);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSmallType() {
        return MyAES.encrypt(deviceSmallType);
    }

    public void setDeviceSmallType(String deviceSmallType) {
        this.deviceSmallType = deviceSmallType;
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
