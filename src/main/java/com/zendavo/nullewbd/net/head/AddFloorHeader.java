/*
 * Holds the family id, floor name and data version for adding a floor, storing each raw and
 * returning it through MyAES.encrypt on every getter call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加楼层请求的HEader的参数
 */

public class AddFloorHeader extends HttpHeaderAccess {
    /**
     * All three arguments are Strings, so their order (family id, floor name, data version) is the
     * only thing keeping them apart.
     */
    public AddFloorHeader(Context context, String familyId, String floorname, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setFloorname(floorname);
        setDataVersion(dataVersion);
    }

    private String dataVersion;

    private String familyId;
    private String floorname;

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFloorname() {
        return MyAES.encrypt(floorname);
    }

    public void setFloorname(String floorname) {
        this.floorname = floorname;
    }
}
