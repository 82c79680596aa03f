/*
 * Stores memberphone as given through the constructor and hands it out only encrypted by
 * MyAES.encrypt, computing the cipher text anew in each getMemberphone call.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 通过手机号验证用户是否存在请求的Header的参数
 */

public class VerifyUserHeader extends HttpHeaderAccess {
    private String memberphone;

    public VerifyUserHeader(Context context, String memberphone) {
        super(context);
        setMemberphone(memberphone);
    }

    public String getMemberphone() {
        return MyAES.encrypt(memberphone);
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
    }
}
