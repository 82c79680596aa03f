/*
 * Holds one device record for a family as a LitePal row: because the class extends DataSupport,
 * its twelve String fields become table columns, and the inherited LitePal methods save, update
 * and query it. Every value is stored as text, including addresses and floor and room numbers, so
 * database comparisons and ordering on them are by string, not by number. The class only carries
 * data and does no validation, so any field may be null until it is set.
 */
package com.zendavo.nullewbd.db;

import org.litepal.crud.DataSupport;

public class Device extends DataSupport{

    /**
     * The fields have no access modifier, so other classes in the db package can read and write
     * them directly without going through the setters.
     */
    String family_id;           //家庭id
    String host_code;           //主机号
    String nickname;            //设备昵称
    String device_type;         //设备类型
    String device_small_type;   //设备子类型
    String device_address;      //设备短地址
    String long_address;        //设备长地址
    String device_id;           //IPC设备编号
    String floor_id;            //楼层号
    String room_id;             //房间号
    String camera_pwd;          //IPC密码
    String state;               //设备属性


    /**
     * Leaves every field null; values are then filled in through the setters.
     */
    public Device() {
    }

    /**
     * Takes all twelve values in the same order as the field declarations. Every parameter is a
     * String, so the compiler cannot catch two swapped arguments; for example, long_address is the
     * seventh argument and device_id the eighth.
     */
    public Device(String family_id, String host_code, String nickname, String device_type, String device_small_type,
                  String device_address, String long_address, String device_id, String floor_id, String room_id,
                  String camera_pwd,String state) {
        this.family_id = family_id;
        this.host_code = host_code;
        this.nickname = nickname;
        this.device_type = device_type;
        this.device_small_type = device_small_type;
        this.device_address = device_address;
        this.long_address = long_address;
        this.device_id = device_id;
        this.floor_id = floor_id;
        this.room_id = room_id;
        this.camera_pwd = camera_pwd;
        this.state = state;
    }

    public String getLong_address() {
        return long_address;
    }

    public void setLong_address(String long_address) {
        this.long_address = long_address;
    }

    public String getDevice_small_type() {
        return device_small_type;
    }

    public void setDevice_small_type(String device_small_type) {
        this.device_small_type = device_small_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getHost_code() {
        return host_code;
    }

    public void setHost_code(String host_code) {
        this.host_code = host_code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_address() {
        return device_address;
    }

    public void setDevice_address(String device_address) {
        this.device_address = device_address;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getCamera_pwd() {
        return camera_pwd;
    }

    public void setCamera_pwd(String camera_pwd) {
        this.camera_pwd = camera_pwd;
    }

    @Override
    public String toString() {
        // Lists all twelve fields, each in single quotes, so a null field prints as 'null' instead
        // of being left out.
        return "Device{" +
                "family_id='" + family_id + '\'' +
                ", host_code='" + host_code + '\'' +
                ", nickname='" + nickname + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_small_type='" + device_small_type + '\'' +
                ", device_address='" + device_address + '\'' +
                ", long_address='" + long_address + '\'' +
                ", device_id='" + device_id + '\'' +
                ", floor_id='" + floor_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", camera_pwd='" + camera_pwd + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
