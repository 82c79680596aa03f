/*
 * Holds six values for creating an air model: family_id, name, ico, week, time and modelInfo. They
 * are stored as given, and MyAES.encrypt is applied only when a getter is called.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class CreateAirModelHead extends HttpHeaderAccess {
    private String family_id ;
    private String name ;
    private String ico ;
    private String week;
    private String time ;
    private String modelInfo ;

    /**
     * Each argument goes to its setter in declaration order; all are Strings, so the caller's
     * argument order is the only guard against mixing up week and time.
     */
    public CreateAirModelHead(Context context, String family_id, String name, String ico, String week, String time, String modelInfo) {
        super(context);
        setFamily_id(family_id);
        setName(name);
        setIco(ico);
        setWeek(week);
        setTime(time);
        setModelInfo(modelInfo);
    }

    public String getFamily_id() {
        return MyAES.encrypt(family_id);
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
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

    /**
     * modelInfo goes through MyAES.encrypt as a single string, whatever it contains.
     */
    public String getModelInfo() {
        return MyAES.encrypt(modelInfo);
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }
}
