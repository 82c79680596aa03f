/*
 * Carries a single group id, stored as given and returned through MyAES.encrypt each time
 * getGroupId is called; the Context goes to HttpHeaderAccess.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class AddGroupDeviceHeader extends HttpHeaderAccess {
    private String groupId;

    public AddGroupDeviceHeader(Context context, String groupId) {
        super(context);
        setGroupId(groupId);
    }

    public String getGroupId() {
        return MyAES.encrypt(groupId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
