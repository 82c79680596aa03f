/*
 * Carries the six air linkage parameters of a linkage request on top of HttpHeaderAccess, which
 * receives the Context. The setters store each value exactly as given. A value passes through
 * MyAES.encrypt only when its getter is called, so every getter call re-runs encrypt on the
 * current raw value, and a later setter call changes what the next getter returns.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 联动请求的head
 */
public class AddAirLinkageHead extends HttpHeaderAccess {


    /**
     * Passes context to the superclass first, then fills every field through its setter, so a
     * newly built header already holds all six raw values.
     */
    public AddAirLinkageHead(Context context, String airDeviceCode, String airHostCode, String airRoad,
                             String airParamKey, String airCondition, String airParamValue) {
        super(context);
        setAirDeviceCode(airDeviceCode);
        setAirHostCode(airHostCode);
        setAirRoad(airRoad);
        setAirParamKey(airParamKey);
        setAirCondition(airCondition);
        setAirParamValue(airParamValue);
    }

    private String airDeviceCode;
    private String airHostCode;
    private String airRoad;
    private String airParamKey;
    private String airCondition;
    private String airParamValue;

    /**
     * Returns MyAES.encrypt of the raw field, not the field itself; the other five getters follow
     * the same pattern.
     */
    public String getAirDeviceCode() {
        return MyAES.encrypt(airDeviceCode);
    }

    public void setAirDeviceCode(String airDeviceCode) {
        this.airDeviceCode = airDeviceCode;
    }

    public String getAirHostCode() {
        return MyAES.encrypt(airHostCode);
    }

    public void setAirHostCode(String airHostCode) {
        this.airHostCode = airHostCode;
    }

    public String getAirRoad() {
        return MyAES.encrypt(airRoad);
    }

    public void setAirRoad(String airRoad) {
        this.airRoad = airRoad;
    }

    public String getAirParamKey() {
        return MyAES.encrypt(airParamKey);
    }

    public void setAirParamKey(String airParamKey) {
        this.airParamKey = airParamKey;
    }

    public String getAirCondition() {
        return MyAES.encrypt(airCondition);
    }

    public void setAirCondition(String airCondition) {
        this.airCondition = airCondition;
    }

    public String getAirParamValue() {
        return MyAES.encrypt(airParamValue);
    }

    public void setAirParamValue(String airParamValue) {
        this.airParamValue = airParamValue;
    }
}
