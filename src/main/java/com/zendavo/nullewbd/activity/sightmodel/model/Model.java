/*
 * Holds one scene entry as plain mutable fields, filled through the full constructor or the
 * setters. Nothing here checks or converts values, so callers must read position and deviceId
 * according to type.
 */
package com.zendavo.nullewbd.activity.sightmodel.model;

/**
 * 一个情景：网关里的 ZigBee 情景（type "zig"，position 是情景序号）或服务器上的空调（红外）情景
 * （type "air"，position 是情景 id）。首页左侧情景栏、情景列表和选情景的页面共用。
 * 固定情景（灯全开、调光全开……）的 type 是设备类型（"259" 等），deviceId 是网关编码。
 */
public class Model {

    private int icon;           //图标序号
    private String name;        //情景名称
    private String position;    //情景序号或 id
    private String deviceId;    //所属网关编码
    private String type;        //"zig"、"air" 或设备类型
    /**
     * Only stored here; keeping a single selected entry in a list is up to the code that sets it.
     */
    private boolean select;     //是否选中

    /**
     * Leaves icon at 0, select false and every string null until the setters run.
     */
    public Model() {
    }

    public Model(int icon, String name, String position, String deviceId, String type, boolean select) {
        this.icon = icon;
        this.name = name;
        this.position = position;
        this.deviceId = deviceId;
        this.type = type;
        this.select = select;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
