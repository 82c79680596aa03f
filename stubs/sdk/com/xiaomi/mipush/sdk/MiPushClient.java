/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient. Plain stand-in: no push
 * server stands behind it. registerPush() issues a registration id for the app and hands it to
 * the app's PushMessageReceiver (the receiver the manifest registers for RECEIVE_MESSAGE), as
 * the register command's result. notify() plays the push service's side of a notification: it
 * arrives at the receiver and, when tapped, is reported as clicked.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MiPushClient {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";

    static final String EXTRA_KIND = "mipush_kind";
    static final String KIND_COMMAND = "command";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";
    static final String KIND_PASS_THROUGH = "pass_through";

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = "mi" + Integer.toHexString((context.getPackageName() + appId + appKey).hashCode())
                    + Long.toHexString(System.nanoTime());
        }
        Intent intent = message(context, KIND_COMMAND);
        intent.putExtra("command", COMMAND_REGISTER);
        intent.putExtra("resultCode", 0L);
        intent.putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(regId)));
        context.sendBroadcast(intent);
    }

    public static String getRegId(Context context) {
        return regId;
    }

    /** The push service's side: a notification with these extras arrives, and is tapped when clicked. */
    public static void notify(Context context, String title, String description, Map<String, String> extra, boolean clicked) {
        deliver(context, KIND_ARRIVED, title, description, extra);
        if (clicked) {
            deliver(context, KIND_CLICKED, title, description, extra);
        }
    }

    private static void deliver(Context context, String kind, String title, String description, Map<String, String> extra) {
        Intent intent = message(context, kind);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("extra", new HashMap<>(extra));
        context.sendBroadcast(intent);
    }

    private static Intent message(Context context, String kind) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        return intent;
    }
}
