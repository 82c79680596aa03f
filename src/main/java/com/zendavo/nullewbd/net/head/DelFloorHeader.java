/*
 * Holds the family id, floor id and data version for deleting a floor, storing them as given and
 * applying MyAES.encrypt in each getter.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class DelFloorHeader extends HttpHeaderAccess {
    /**
     * The fields are declared below the constructor but have no initializers, so nothing runs
     * after this body to overwrite the values the setters assign here.
     */
    public DelFloorHeader(Context context, String familyId, String floorId, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setFloorId(floorId);
        setDataVersion(dataVersion);
    }

    private String dataVersion;

    private String familyId;
    private String floorId;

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

    public String getFloorId() {
        return MyAES.encrypt(floorId);
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }
}
