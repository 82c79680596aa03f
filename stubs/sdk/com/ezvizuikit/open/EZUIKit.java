/*
 * Stand-in for the Ezviz UI kit's com.ezvizuikit.open.EZUIKit. Plain stand-in: no Ezviz cloud
 * stands behind it; the app key and access token are only kept.
 */
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {

    private static boolean sDebug;
    private static String sAppKey;
    private static String sAccessToken;

    private EZUIKit() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void initWithAppKey(Application application, String appKey) {
        sAppKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        sAccessToken = accessToken;
    }
}
