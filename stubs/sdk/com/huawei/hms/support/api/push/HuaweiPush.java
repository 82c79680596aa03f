/*
 * Stand-in for the Huawei HMS push service behind the app's HMSAgent. Plain stand-in: no push
 * server stands behind it. getToken() issues a token for the app and hands it to the app's
 * PushReceivers (the receivers the manifest registers for the REGISTRATION action) with the
 * belongId; notify() plays the push service's side of a tapped notification.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

public class HuaweiPush {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    private static String token;

    /** Result code 0: the token request was accepted; the token arrives at the receivers. */
    public static int getToken(Context context) {
        if (context == null) {
            return -1;
        }
        if (token == null) {
            token = "hw" + Long.toHexString(System.nanoTime());
        }
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        intent.putExtra("device_token", token);
        intent.putExtra("belongId", "1");
        context.sendBroadcast(intent);
        return 0;
    }

    /** The push service's side: the notification carrying pushMsg (a JSON array) is tapped. */
    public static void notify(Context context, String pushMsg, int notifyId) {
        Intent intent = new Intent(ACTION_EVENT).setPackage(context.getPackageName());
        intent.putExtra("pushMsg", pushMsg);
        intent.putExtra("pushNotifyId", notifyId);
        context.sendBroadcast(intent);
    }
}
