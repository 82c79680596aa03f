/*
 * Adds one group id to what HttpHeaderAccess builds from the Context; the getter returns it passed
 * through MyAES.encrypt on each call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除组合请求的Header的参数
 */

public class DeleteGroupHeader extends HttpHeaderAccess {
    private String groupId;

    public DeleteGroupHeader(Context context, String groupId) {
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
