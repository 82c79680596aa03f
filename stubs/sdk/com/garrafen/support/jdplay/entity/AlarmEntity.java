/*
 * Stand-in for the speaker SDK's alarm record com.garrafen.support.jdplay.entity.AlarmEntity:
 * a Serializable bean with the fields its callers get and set.
 */
package com.garrafen.support.jdplay.entity;

import java.io.Serializable;

public class AlarmEntity implements Serializable {

    private int alarmType;
    private String type;
    private int effect;
    private String time;
    private String date;
    private String id;
    private String repeat;
    private String event;
    private String alarmName;
    private String url;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlarmEntity{" + alarmType + ", " + type + ", " + time + ", " + repeat + ", " + event
                + ", " + alarmName + "}";
    }
}
