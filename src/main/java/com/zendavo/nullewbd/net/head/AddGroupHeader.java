/*
 * Holds the host code, group name, icon and group type for adding a group. The setters store raw
 * strings and the getters return them after MyAES.encrypt, so nothing is encrypted until a getter
 * is read.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加组合请求的Header参数
 */

public class AddGroupHeader extends HttpHeaderAccess {
    /**
     * Arguments are stored by position as host code, name, icon, type; since all four are Strings,
     * a swapped call still compiles.
     */
    public AddGroupHeader(Context context, String hostCode, String groupName, String groupIco, String groupType) {
        super(context);
        setHostCode(hostCode);
        setGroupName(groupName);
        setGroupIco(groupIco);
        setGroupType(groupType);
    }

    private String hostCode;
    private String groupName;
    private String groupIco;
    private String groupType;
    public String getHostCode() {
        return MyAES.encrypt(hostCode);
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getGroupName() {
        return MyAES.encrypt(groupName);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIco() {
        return MyAES.encrypt(groupIco);
    }

    public void setGroupIco(String groupIco) {
        this.groupIco = groupIco;
    }

    public String getGroupType() {
        return MyAES.encrypt(groupType);
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
