/*
 * Stand-in for the OPPO push SDK's com.coloros.mcssdk.PushManager. Plain stand-in: no push
 * server stands behind it. Push is supported when app key and secret are given; register()
 * issues a registration id and reports it to the callback (code 0).
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushAdapter;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return context != null;
    }

    public void register(Context context, String appKey, String appSecret, final PushAdapter callback) {
        final boolean ok = appKey != null && appSecret != null;
        if (ok && registerId == null) {
            registerId = "oppo" + Long.toHexString(System.nanoTime());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(ok ? 0 : -1, ok ? registerId : null));
    }
}
