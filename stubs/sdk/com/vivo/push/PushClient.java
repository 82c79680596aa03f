/*
 * Stand-in for the vivo push SDK's com.vivo.push.PushClient. Plain stand-in: no push server
 * stands behind it. turnOnPush() issues a registration id, reports state 0 (on) to the listener
 * and hands the id to the app's OpenClientPushMessageReceiver (the receiver the manifest
 * registers for vivo's message action). notify() plays the push service's side of a tapped
 * notification.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PushClient {

    public static final String ACTION_MESSAGE = "com.vivo.pushclient.action.RECEIVE";

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(1);
            return;
        }
        if (regId == null) {
            regId = "vivo" + Long.toHexString(System.nanoTime());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStateChanged(0);
            Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
            intent.putExtra("regId", regId);
            context.sendBroadcast(intent);
        });
    }

    public String getRegId() {
        return regId;
    }

    /** The push service's side: a notification with these custom key-values is tapped. */
    public static void notify(Context context, long msgId, Map<String, String> params) {
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("msgId", msgId);
        intent.putExtra("params", new HashMap<>(params));
        context.sendBroadcast(intent);
    }
}
