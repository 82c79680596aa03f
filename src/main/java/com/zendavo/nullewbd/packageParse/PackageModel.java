/*
 * Holds one packet's fields as a plain mutable bean. Each accessor reads or writes its field
 * directly, with no length, range or null check, so the limits noted on the fields are left to the
 * packing code. deviceId and userId start as empty strings and data as an empty array, while
 * extend and longAddress start as null.
 */
package com.zendavo.nullewbd.packageParse;

/**
 * 网关 TCP 数据包模型，PackageParse 按它打包和解析。
 * 头部：headType、deviceId（主机号）、userId、extend（收到的 10 字节时间/扩展数据）；
 * 内层（frameType 为 0 时不发送）：frameType、deviceType、port、deviceAddress、longAddress、data。
 */
public class PackageModel {

    //头部类型，0 表示默认的 0xC000
    int headType;
    //设备编号（主机号），打包时最多 24 字节
    String deviceId = "";
    //用户编号，打包时最多 32 字节
    String userId = "";
    //扩展数据（收到的第 66~75 字节）
    byte[] extend;
    //指令（帧类型），0 表示没有内层数据（注册、心跳）
    int frameType;
    //设备类型
    int deviceType;
    //端口
    int port;
    //设备短地址
    int deviceAddress;
    //设备长地址，"d:d:d:d:d:d:d:d" 十进制，每段一个字节
    String longAddress;
    //指令数据
    byte[] data = new byte[0];

    /**
     * Leaves headType and frameType at 0, the values the field notes give as the default head and
     * no inner data.
     */
    public PackageModel() {
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the array itself, or null when none was set.
     */
    public byte[] getExtend() {
        return extend;
    }

    /**
     * Keeps the caller's array, so later writes to it change this model.
     */
    public void setExtend(byte[] extend) {
        this.extend = extend;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(int deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getLongAddress() {
        return longAddress;
    }

    /**
     * The text is stored as given and is not checked against the colon-separated form.
     */
    public void setLongAddress(String longAddress) {
        this.longAddress = longAddress;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * A null argument replaces the empty-array default, and toString then hands null to
     * ScenceHelper.bytesToHexString.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 日志用：各字段，数据按十六进制输出。
     */
    @Override
    public String toString() {
        // Omits extend; headType and frameType print in lowercase hex with no padding, so a
        // headType of 0xC000 shows as 0xc000.
        return "PackageModel{" +
                "headType=0x" + Integer.toHexString(headType) +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                ", frameType=0x" + Integer.toHexString(frameType) +
                ", deviceType=" + deviceType +
                ", port=" + port +
                ", deviceAddress=" + deviceAddress +
                ", longAddress='" + longAddress + '\'' +
                ", data=" + ScenceHelper.bytesToHexString(data) +
                '}';
    }
}
