/*
 * Data holder for one P2P camera, shared by the home screen, the camera list and the quad view. It
 * keeps connection data (uid, password, login name), display data (nickname, room), a status text
 * and the last snapshot. Each field is set through its own setter. id, roomId and deviceType have
 * setters but no getters here.
 */
package com.ht.video.dao;

import android.graphics.Bitmap;

/**
 * 一路 P2P 摄像头（首页、摄像头列表、四画面共用 Appdate.arrayList 里的这些条目）。
 * uid 是摄像头的设备 ID（设备的长地址），state 是连接状态文字（等于 R.string.pppp_status_online 时表示在线），
 * cameBitmap 是摄像头回传的快照。
 */
public class Video {

    // 设备表里的 device_id
    private String id;
    // 摄像头 ID（P2P 连接用）
    private String uid;
    // 摄像头访问密码
    private String password;
    // 摄像头登录用户名（首页固定为 admin）
    private String vedioName;
    // 设备昵称
    private String deviceName;
    // 所在房间名和房间 ID
    private String roonName;
    private String roomId;
    // 设备类型（6 为 P2P 摄像头）
    private String deviceType;
    // 连接状态文字
    private String state = "";
    // 最近一次快照
    private Bitmap cameBitmap;

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVedioName() {
        return vedioName;
    }

    public void setVedioName(String vedioName) {
        this.vedioName = vedioName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoonName() {
        return roonName;
    }

    public void setRoonName(String roonName) {
        this.roonName = roonName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Bitmap getCameBitmap() {
        return cameBitmap;
    }

    public void setCameBitmap(Bitmap cameBitmap) {
        this.cameBitmap = cameBitmap;
    }
}
