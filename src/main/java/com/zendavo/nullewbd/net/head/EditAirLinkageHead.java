/*
 * Carries the six values of an edit-linkage request on top of the logged-in common parameters. The
 * constructor stores each value in plain form through its setter, and each getter returns the
 * value encrypted with MyAES when it is called. There is no calculateSign here, so the inherited
 * getSign covers only the common fields and none of these six values enter the signature.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 编辑联动请求的head
 */

public class EditAirLinkageHead extends HttpHeaderAccess {
    private String airId;
    private String airHostCode;
    private String airRoad;
    private String airParamKey;
    private String airCondition;
    private String airParamValue;

    public EditAirLinkageHead(Context context, String airId, String airHostCode, String airRoad, String airParamKey, String airCondition, String airParamValue) {
        super(context);
        setAirId(airId);
        setAirHostCode(airHostCode);
        setAirRoad(airRoad);
        setAirParamKey(airParamKey);
        setAirCondition(airCondition);
        setAirParamValue(airParamValue);
    }

    /**
     * Encryption runs on every call, so the field itself stays plain and a value changed through a
     * setter is picked up by the next get.
     */
    public String getAirId() {
        return MyAES.encrypt(airId);
    }

    public void setAirId(String airId) {
        this.airId = airId;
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
