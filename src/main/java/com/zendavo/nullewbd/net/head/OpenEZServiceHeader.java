/*
 * Carries a family id and codes for opening one camera service, with the logged-in common
 * parameters. Both are stored plain and MyAES-encrypted when their getters run.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 开通萤石摄像头服务请求的Header的参数
 */

public class OpenEZServiceHeader extends HttpHeaderAccess {
    private String familyId;
    private String codes;

    public OpenEZServiceHeader(Context context, String familyId, String codes) {
        super(context);
        setFamilyId(familyId);
        setCodes(codes);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCodes() {
        return MyAES.encrypt(codes);
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }
}
