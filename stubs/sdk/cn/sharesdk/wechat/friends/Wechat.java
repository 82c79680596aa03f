/*
 * Stand-in for ShareSDK's WeChat platform. Plain stand-in: only the platform name the app passes
 * to ShareSDK.getPlatform().
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
