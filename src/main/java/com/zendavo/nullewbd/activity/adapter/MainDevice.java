/*
 * Plain data holder for one home device, keeping its family, host, naming, type, address, id,
 * floor, room, camera password and state as strings plus a selection flag. Values are stored
 * exactly as given, without parsing or checks; MyBindFreepAdapter reads the flag directly and
 * flips it for single selection.
 */
package com.zendavo.nullewbd.activity.adapter;

public class MainDevice {


    /**
     * Fields are package-private, so adapters in this package read them directly, as
     * MyBindFreepAdapter does with isSelect.
     */
    String family_id;
    String host_code;
    String nickname;
    /**
     * MyBindFreepAdapter compares this string with "267" when picking the view type.
     */
    String device_type;
    String device_small_type;
    String device_address;
    /**
     * MyBindFreepAdapter.hasDevice matches devices by comparing this value.
     */
    String long_address;
    String device_id;
    String floor_id;
    String room_id;
    String camera_pwd;
    String state;
    /**
     * UI selection state: MyBindFreepAdapter clears it on every device and sets it on the clicked
     * one, and draws a red or grey marker from it.
     */
    boolean isSelect;

    /**
     * Arguments follow the field order; the last one is the starting selection state.
     */
    public MainDevice(String family_id, String host_code, String nickname, String device_type, String device_small_type, String device_address, String long_address, String device_id, String floor_id, String room_id, String camera_pwd, String state, boolean isSelect) {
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
        this.isSelect = isSelect;
    }

    /**
     * Leaves every field null and the flag false, for filling in through the setters.
     */
    public MainDevice() {
    }

    public String getLong_address() {
        return long_address;
    }

    public void setLong_address(String long_address) {
        this.long_address = long_address;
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

    public String getDevice_small_type() {
        return device_small_type;
    }

    public void setDevice_small_type(String device_small_type) {
        this.device_small_type = device_small_type;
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

    public String getCamera_pwd() {
        return camera_pwd;
    }

    public void setCamera_pwd(String camera_pwd) {
        this.camera_pwd = camera_pwd;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
