/*
 * Holds one scene's values, set in a constructor and read through getters only; the class has no
 * setters, though the device list is kept and returned by reference.
 */
package com.zendavo.nullewbd.packageParse;

import java.util.List;

/**
 * 一个情景：编号、图标、名称、执行周期和时间，以及按顺序执行的设备列表。
 * ScenceHelper 把它打包成情景数据，或从情景数据解析出来。
 */
public class ScenceModel {

    //情景编号 1~255，新增时为 0
    int index;
    //情景图标
    int icon;
    //情景名称
    String name;
    //周期，"1,0,1,0,0,0,0" 形式，第 i 项对应第 i 位
    String week;
    //时
    String hour;
    //分
    String minutes;
    //设备列表
    List<ModelDevice> list;

    /**
     * 新增情景：没有编号。
     */
    public ScenceModel(int icon, String name, String week, String hour, String minutes, List<ModelDevice> list) {
        // index is never assigned here, so it keeps the int default of 0.
        this.icon = icon;
        this.name = name;
        this.week = week;
        this.hour = hour;
        this.minutes = minutes;
        this.list = list;
    }

    /**
     * No range check is made on index.
     */
    public ScenceModel(int index, int icon, String name, String week, String hour, String minutes, List<ModelDevice> list) {
        this.index = index;
        this.icon = icon;
        this.name = name;
        this.week = week;
        this.hour = hour;
        this.minutes = minutes;
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getWeek() {
        return week;
    }

    public String getHour() {
        return hour;
    }

    public String getMinutes() {
        return minutes;
    }

    /**
     * Returns the caller-supplied list itself, so edits through it change this model.
     */
    public List<ModelDevice> getList() {
        return list;
    }
}
