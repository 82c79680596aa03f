/*
 * Holds the family id, room id and data version for the room-delete request, on top of what
 * HttpHeaderAccess builds from the Context. The constructor routes the three values through the
 * setters. Each getter returns MyAES.encrypt of the stored value, recomputed on every call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除房间请求的Header的参数
 */

public class DelRoomHeader extends HttpHeaderAccess {
    private String familyId;
    private String roomId;
    private String dataVersion;

    public DelRoomHeader(Context context, String familyId, String roomId, String dataVersion) {
        super(context);
        setFamilyId(familyId);
        setRoomId(roomId);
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

    public String getDataVersion() {
        return MyAES.encrypt(dataVersion);
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
