/*
 * Holds a nickname and a head value for creating a family, both kept raw and returned through
 * MyAES.encrypt by their getters.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class CreatFamilyHeader extends HttpHeaderAccess {
    private String nickname;
    private String head;
    /**
     * Arguments map by position to nickname, then head.
     */
    public CreatFamilyHeader(Context context, String nickname, String head) {
        super(context);
        setNickname(nickname);
        setHead(head);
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
