/*
 * Stores a family id, nickname and head as given and returns each one through MyAES.encrypt, run
 * afresh on every getter call, so the object keeps the plain values and encrypted forms exist only
 * as getter results.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改家庭信息请求的Header的参数
 */

public class UpdFamilyHeader extends HttpHeaderAccess {
    private String familyId;
    private String nickname;
    private String head;

    public UpdFamilyHeader(Context context, String familyId, String nickname, String head) {
        super(context);
        setFamilyId(familyId);
        setNickname(nickname);
        setHead(head);
    }

    /**
     * A setter call after construction changes what the next getter returns.
     */
    public String getFamilyId() {
        return MyAES.encrypt(familyId);
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getNickname() {
        return MyAES.encrypt(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return MyAES.encrypt(head);
    }

    public void setHead(String head) {
        this.head = head;
    }
}
