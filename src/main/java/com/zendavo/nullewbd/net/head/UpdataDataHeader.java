/*
 * Stores a single family id as given and returns it through MyAES.encrypt on each getFamilyId
 * call; setFamilyId replaces the value read the next time.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 更新数据版本号请求的Header的参数
 */

public class UpdataDataHeader extends HttpHeaderAccess {
    private String familyId;

    public UpdataDataHeader(Context context, String familyId) {
        super(context);
        setFamilyId(familyId);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
