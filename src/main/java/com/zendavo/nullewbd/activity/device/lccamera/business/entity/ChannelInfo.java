/*
 * Holds one channel as read from the device list; its fields are set only by the constructor.
 * getUuid joins index and serial with "$", so index 2 on serial X gives "2$X", the key
 * Business.getChannel matches on.
 */
package com.zendavo.nullewbd.activity.device.lccamera.business.entity;

/**
 * 乐橙账户下的一路视频通道（一台设备可有多路）。
 * uuid 由通道号和设备序列号组成，在账户内唯一，播放界面凭它找回通道。
 */
public class ChannelInfo {

    // 设备序列号（即设备表里的 long_address）
    private String deviceCode;
    // 通道号，从 0 开始
    private int index;
    // 通道名称
    private String name;
    // 通道是否在线
    private boolean online;

    public ChannelInfo(String deviceCode, int index, String name, boolean online) {
        this.deviceCode = deviceCode;
        this.index = index;
        this.name = name;
        this.online = online;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public String getUuid() {
        // The index comes first, so channels of one device differ only in this prefix.
        return index + "$" + deviceCode;
    }
}
