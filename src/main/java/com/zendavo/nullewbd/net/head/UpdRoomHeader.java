/*
 * Holds five plain values: family id, room id, room name, room icon and data version. The
 * constructor sets them once through the setters, and every getter hands back MyAES.encrypt of its
 * field, computed on that call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改房间请求的Header的参数
 */

public class UpdRoomHeader extends HttpHeaderAccess {
    private String familyId;
    private String roomId;
    private String roomname;
    private String roomIcon;
    private String dataVersion;

    /**
     * Five String parameters in the order familyId, roomId, roomname, roomIcon, dataVersion; a
     * swap compiles but stores values in the wrong fields.
     */
    public UpdRoomHeader(Context context, String familyId, String roomId, String roomname, String roomIcon, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setRoomId(roomId);
        setRoomname(roomname);
        setRoomIcon(roomIcon);
        setDataVersion(dataVersion);
    }

    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getRoomId() {
        return MyAES.encrypt(roomId);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomname() {
        return MyAES.encrypt(roomname);
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    /**
     * roomIcon is a String here and is encrypted like the text fields.
     */
    public String getRoomIcon() {
        return MyAES.encrypt(roomIcon);
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
