/*
 * Keeps opwd and npwd as given and returns each through MyAES.encrypt when its getter is called,
 * so the plain values stay in the object until a setter replaces them.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改密码请求的Header的参数
 */

public class UserUpdaterPwdHeader extends HttpHeaderAccess {
    private String opwd;
    private String npwd;

    public UserUpdaterPwdHeader(Context context, String opwd, String npwd) {
        super(context);
        setOpwd(opwd);
        setNpwd(npwd);
    }

    public String getOpwd() {
        return MyAES.encrypt(opwd);
    }

    public void setOpwd(String opwd) {
        this.opwd = opwd;
    }

    public String getNpwd() {
        return MyAES.encrypt(npwd);
    }

    public void setNpwd(String npwd) {
        this.npwd = npwd;
    }
}
