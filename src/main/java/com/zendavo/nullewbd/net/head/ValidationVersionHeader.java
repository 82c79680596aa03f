/*
 * Pairs a family id with a data version, both stored plain by the constructor and returned
 * encrypted by MyAES.encrypt in their getters, one encryption per call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 验证数据版本号请求的Header的参数
 */

public class ValidationVersionHeader extends HttpHeaderAccess {
    private String familyId;
    private String dataVersion;

    public ValidationVersionHeader(Context context, String familyId, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setDataVersion(dataVersion);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * The version is kept as a String and is not parsed or compared here.
     */
    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
