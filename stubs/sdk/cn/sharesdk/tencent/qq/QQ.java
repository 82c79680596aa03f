/*
 * Stand-in for ShareSDK's QQ platform. Plain stand-in: only the platform name the app passes to
 * ShareSDK.getPlatform().
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
