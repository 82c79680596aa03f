/*
 * Holds the family id, host id and data version for deleting a host; the setters keep raw strings
 * and the getters return them through MyAES.encrypt.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class DelHostHeader extends HttpHeaderAccess {
    private String familyId;
    private String id;
    private String dataVersion;
    /**
     * Arguments are family id, id, data version; all three are Strings, so positional order is the
     * only check.
     */
    public DelHostHeader(Context context, String familyId, String id, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setId(id);
        setDataVersion(dataVersion);
    }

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

    public String getId() {
        return MyAES.encrypt(id);
    }

    public void setId(String id) {
        this.id = id;
    }
}
