/*
 * Carries the five values for inviting a family member: phone, family id, nickname, head and auth.
 * The constructor stores each one plain through its setter after the base constructor loads the
 * logged-in common parameters, and each getter returns its value MyAES-encrypted.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 邀请家庭成员请求的Header的参数
 */

public class InvitationMemberHeader extends HttpHeaderAccess {
    private String memberphone;
    private String familyId;
    private String nickname;
    /**
     * head is a request field only and has no link to the common header parameters.
     */
    private String head;
    /**
     * auth is passed through unchanged apart from encryption; this class neither checks nor maps
     * it.
     */
    private String auth;

    public InvitationMemberHeader(Context context, String memberphone, String familyId, String nickname, String head, String auth) {
        super(context);
        setMemberphone(memberphone);
        setFamilyId(familyId);
        setNickname(nickname);
        setHead(head);
        setAuth(auth);
    }

    public String getMemberphone() {
        return MyAES.encrypt(memberphone);
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }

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

    public String getAuth() {
        return MyAES.encrypt(auth);
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
