/*
 * Carries a member id and a nickname: the constructor stores both unencrypted through the setters,
 * and each getter returns MyAES.encrypt of the current value.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改家庭成员信息请求的Header的参数
 */

public class UpdMemberHeader extends HttpHeaderAccess {
    private String memberId;
    private String nickname;

    /**
     * Unlike the family-level headers here, no family id is taken; only the member id and nickname
     * are stored.
     */
    public UpdMemberHeader(Context context, String memberId, String nickname) {
        super(context);
        setMemberId(memberId);
        setNickname(nickname);
    }

    public String getMemberId() {
        return MyAES.encrypt(memberId);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return MyAES.encrypt(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
