/*
 * Updates a scene mode by sending its id, name, icon, week, time and model info on top of the
 * logged-in common parameters. The constructor stores all six values plain through the setters,
 * and each getter MyAES-encrypts its field on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 更新情景模式请求的head
 */

public class UpdAirModelHead extends HttpHeaderAccess {
    private String id;
    private String name;
    private String ico;
    /**
     * week and time are likewise passed through unparsed.
     */
    private String week;
    private String time;
    /**
     * modelInfo is encrypted as one String however large or structured it is; building it is up to
     * the caller.
     */
    private String modelInfo;

    public UpdAirModelHead(Context context, String id, String name, String ico, String week, String time, String modelInfo) {
        super(context);
        setId(id);
        setName(name);
        setIco(ico);
        setWeek(week);
        setTime(time);
        setModelInfo(modelInfo);
    }

    public String getId() {
        return MyAES.encrypt(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return MyAES.encrypt(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return MyAES.encrypt(ico);
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getWeek() {
        return MyAES.encrypt(week);
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return MyAES.encrypt(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModelInfo() {
        return MyAES.encrypt(modelInfo);
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }
}
