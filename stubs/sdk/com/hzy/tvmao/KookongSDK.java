/*
 * Stand-in for the Kookong IR code library SDK (com.hzy.tvmao.KookongSDK). Plain stand-in: no
 * code library service stands behind it. init() only records the app key and user id and
 * reports success; it has no visible effect.
 */
package com.hzy.tvmao;

import android.content.Context;

public class KookongSDK {

    private static String sAppKey;
    private static String sUserId;

    private KookongSDK() {
    }

    public static boolean init(Context context, String appKey, String userId) {
        sAppKey = appKey;
        sUserId = userId;
        return true;
    }
}
