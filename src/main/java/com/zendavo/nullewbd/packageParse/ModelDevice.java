/*
 * Holds one device entry of a scene, as ScenceHelper packs it into a 17-byte scene record and
 * reads it back out. Address, type and state are kept as decimal strings and parsed during
 * packing. time is a per-device delay that packing turns into a running total.
 */
package com.zendavo.nullewbd.packageParse;

import java.io.Serializable;

public class ModelDevice implements Serializable{
    //延时计数
    int time;
    //设备地址
    String device_address;
    //设备长地址
    String long_address;
    //设备类型
    String device_type;
    //设备状态
    String state;
    String device_state;//设备状态
    String nickname;
    /**
     * Read only for type 0x0102 during packing: the values "1" to "4" choose the association byte,
     * and "4" also takes the state from rgb. It starts empty so the switch on it has a non-null
     * default.
     */
    public String led_state="";
    /**
     * Three comma-separated integers "r,g,b". Used only when led_state is "4" and the string
     * splits into exactly three parts.
     */
    public String rgb;
    String deviceid;
    /**
     * Set only by the eight-argument constructor or by setIco; otherwise it stays 0.
     */
    private int ico;
    /**
     * Scene parsing fills this with the record's signed association byte, so values above 0x7F
     * come out negative.
     */
    int prot;

    public ModelDevice() {
    }

    /**
     * Leaves ico at 0, and device_state, led_state, rgb and prot at their defaults.
     */
    public ModelDevice(int time, String device_address, String long_address, String device_type, String state,String nickname,String deviceid) {
        this.time = time;
        this.device_address = device_address;
        this.long_address = long_address;
        this.device_type = device_type;
        this.state = state;
        this.nickname=nickname;
        this.deviceid=deviceid;
    }

    public ModelDevice(int time, String device_address, String long_address, String device_type, String state,String nickname,String deviceid, int ico) {
        this.time = time;
        this.device_address = device_address;
        this.long_address = long_address;
        this.device_type = device_type;
        this.state = state;
        this.nickname=nickname;
        this.deviceid=deviceid;
        this.ico = ico;
    }

    public String getLong_address() {
        return long_address;
    }

    public void setLong_address(String long_address) {
        this.long_address = long_address;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDevice_address() {
        return device_address;
    }

    public void setDevice_address(String device_address) {
        this.device_address = device_address;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDevice_state() {
        return device_state;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    public int getProt() {
        return prot;
    }

    public void setProt(int prot) {
        this.prot = prot;
    }

    public int getIco() {
        return ico;
    }

    public void setIco(int ico) {
        this.ico = ico;
    }
}
