/*
 * Holds the family id, name, host code and data version for adding a host, with raw values in
 * private fields and MyAES.encrypt applied only inside the getters.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加网关请求的Header的参数
 */

public class AddHostHeader extends HttpHeaderAccess {
    private String familyId;
    private String name;
    private String hostCode;
    private String dataVersion;
    /**
     * The parameter order is family id, name, host code, data version, which differs from the
     * getter order in the class body; each setter call maps its argument to the matching field.
     */
    public AddHostHeader(Context context, String familyId, String name, String hostCode, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setName(name);
        setHostCode(hostCode);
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

    public String getHostCode() {
        return MyAES.encrypt(hostCode);
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getName() {
        return MyAES.encrypt(name);
    }

    public void setName(String name) {
        this.name = name;
    }


}
