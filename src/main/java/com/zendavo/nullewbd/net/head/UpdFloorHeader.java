/*
 * Keeps the family id, floor id, floor name and data version of a floor update as plain strings,
 * and gives out each one encrypted with MyAES.encrypt at the time its getter is called.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改楼层请求的Header的参数
 */

public class UpdFloorHeader extends HttpHeaderAccess {
    private String familyId;
    private String floorId;
    private String floorname;
    private String dataVersion;

    /**
     * The parameter order is familyId, floorId, floorname, dataVersion; swapping two of these
     * String arguments still compiles but puts values in the wrong fields.
     */
    public UpdFloorHeader(Context context, String familyId, String floorId, String floorname, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setFloorId(floorId);
        setFloorname(floorname);
        setDataVersion(dataVersion);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Nothing is cached; each call encrypts the current field value again.
     */
    public String getFloorId() {
        return MyAES.encrypt(floorId);
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorname() {
        return MyAES.encrypt(floorname);
    }

    public void setFloorname(String floorname) {
        this.floorname = floorname;
    }

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
