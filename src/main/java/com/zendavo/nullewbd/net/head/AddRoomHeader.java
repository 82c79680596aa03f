/*
 * Holds the five values for adding a room: family, floor, room name, room icon and data version.
 * They are kept raw, and MyAES.encrypt is applied only when a getter returns one.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加房间的Header参数
 */

public class AddRoomHeader extends HttpHeaderAccess {
    private String familyId;
    private String floorId;
    private String roomName;
    private String roomIcon;
    private String dataVersion;
    /**
     * Arguments run family id, floor id, room name, room icon, data version; room name comes
     * before icon here while the getters list icon first, so match by name rather than by layout.
     */
    public AddRoomHeader(Context context, String familyId, String floorId, String roomName, String roomIcon, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setFloorId(floorId);
        setRoomName(roomName);
        setRoomIcon(roomIcon);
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

    public String getFloorId() {
        return MyAES.encrypt(floorId);
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getRoomIcon() {
        return MyAES.encrypt(roomIcon);
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getRoomName() {
        return MyAES.encrypt(roomName);
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }


}
