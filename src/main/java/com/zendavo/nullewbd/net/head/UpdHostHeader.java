/*
 * Holds a family id, host_id, name and data version as plain strings stored by the constructor
 * through the setters, and each getter hands back MyAES.encrypt of its field, worked out anew on
 * every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改网关请求的Header的参数
 */

public class UpdHostHeader extends HttpHeaderAccess {
    private String familyId;
    private String host_id;
    private String name;
    private String dataVersion;

    /**
     * All four parameters are Strings, so a swapped argument order compiles without warning; the
     * order here is familyId, host_id, name, dataVersion.
     */
    public UpdHostHeader(Context context, String familyId, String host_id, String name, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setHost_id(host_id);
        setName(name);
        setDataVersion(dataVersion);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getHost_id() {
        return MyAES.encrypt(host_id);
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getName() {
        return MyAES.encrypt(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
