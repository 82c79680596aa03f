/*
 * Plain mutable holder for ten string fields describing one device entry, including infrared code
 * data and timing. Every field is filled once through the constructor and can then be read or
 * replaced through its getter and setter. Nothing is validated or converted, so nulls and any text
 * are kept exactly as given.
 */
package com.zendavo.nullewbd.activity.sightmodel.model;

public class AirModel {
    private String smaLongAddress;
    private String smaShortAddress;
    private String smaHiId;
    private String smaDeviceType;
    private String smaViceType;
    private String smaState;
    private String smaExecuteTime; //执行时间
    private String smaCodePackage; //红外数据包
    private String smaFrequency; //发射频率
    private String smaDeviceName;//红外命令

    /**
     * All ten parameters are Strings, so passing two of them in swapped order still compiles and
     * silently stores each value in the wrong field. The argument sequence must match the field
     * declarations above exactly.
     */
    public AirModel(String smaLongAddress, String smaShortAddress, String smaHiId, String smaDeviceType, String smaViceType, String smaState, String smaExecuteTime, String smaCodePackage, String smaFrequency, String smaDeviceName) {
        this.smaLongAddress = smaLongAddress;
        this.smaShortAddress = smaShortAddress;
        this.smaHiId = smaHiId;
        this.smaDeviceType = smaDeviceType;
        this.smaViceType = smaViceType;
        this.smaState = smaState;
        this.smaExecuteTime = smaExecuteTime;
        this.smaCodePackage = smaCodePackage;
        this.smaFrequency = smaFrequency;
        this.smaDeviceName = smaDeviceName;
    }

    /**
     * The device name accessors come first but behave like the rest: a direct read or overwrite
     * with no copying or checks.
     */
    public String getSmaDeviceName() {
        return smaDeviceName;
    }

    public void setSmaDeviceName(String smaDeviceName) {
        this.smaDeviceName = smaDeviceName;
    }

    public String getSmaLongAddress() {
        return smaLongAddress;
    }

    public void setSmaLongAddress(String smaLongAddress) {
        this.smaLongAddress = smaLongAddress;
    }

    public String getSmaShortAddress() {
        return smaShortAddress;
    }

    public void setSmaShortAddress(String smaShortAddress) {
        this.smaShortAddress = smaShortAddress;
    }

    public String getSmaHiId() {
        return smaHiId;
    }

    public void setSmaHiId(String smaHiId) {
        this.smaHiId = smaHiId;
    }

    public String getSmaDeviceType() {
        return smaDeviceType;
    }

    public void setSmaDeviceType(String smaDeviceType) {
        this.smaDeviceType = smaDeviceType;
    }

    public String getSmaViceType() {
        return smaViceType;
    }

    public void setSmaViceType(String smaViceType) {
        this.smaViceType = smaViceType;
    }

    public String getSmaState() {
        return smaState;
    }

    public void setSmaState(String smaState) {
        this.smaState = smaState;
    }

    public String getSmaExecuteTime() {
        return smaExecuteTime;
    }

    public void setSmaExecuteTime(String smaExecuteTime) {
        this.smaExecuteTime = smaExecuteTime;
    }

    public String getSmaCodePackage() {
        return smaCodePackage;
    }

    public void setSmaCodePackage(String smaCodePackage) {
        this.smaCodePackage = smaCodePackage;
    }

    /**
     * Frequency is stored as a String, so any numeric use requires the caller to parse it.
     */
    public String getSmaFrequency() {
        return smaFrequency;
    }

    public void setSmaFrequency(String smaFrequency) {
        this.smaFrequency = smaFrequency;
    }
}
