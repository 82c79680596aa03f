/*
 * Carries the id of the member to remove, stored as given by setMemberId and returned through
 * MyAES.encrypt on each getMemberId call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 删除house成员的请求头
 */

public class DelMemberHeader extends HttpHeaderAccess {
    private String memberId;

    public DelMemberHeader(Context context, String memberId) {
        super(context);
        setMemberId(memberId);
    }

    public String getMemberId() {
        return MyAES.encrypt(memberId);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
