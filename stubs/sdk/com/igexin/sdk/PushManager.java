/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. Plain stand-in: no push server
 * stands behind it. initialize() and registerPushIntentService() only record what the app hands
 * over; no client id is issued and no message is ever delivered.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        Log.i(TAG, "initialize: " + (userPushService == null ? null : userPushService.getName()));
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
        Log.i(TAG, "registerPushIntentService: "
                + (userIntentService == null ? null : userIntentService.getName()));
    }
}
