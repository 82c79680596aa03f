/*
 * Stand-in for the speaker SDK's record of a QQ account bound to a speaker,
 * com.garrafen.support.jdplay.entity.BinderInfo: the values its callers read.
 */
package com.garrafen.support.jdplay.entity;

public class BinderInfo {

    private final String nickName;
    private final String headUrl;

    public BinderInfo(String nickName, String headUrl) {
        this.nickName = nickName;
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
