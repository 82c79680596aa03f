/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. Plain stand-in: no push server
 * stands behind it. initialize() and registerPushIntentService() record what the app hands over;
 * once both are done a client id is issued for the app and handed to the app's intent service
 * (onReceiveClientId), as the push service does after it connects. No message is delivered.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private String clientId;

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
        if (pushService != null && GTIntentService.class.isAssignableFrom(userIntentService)) {
            final Context app = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (clientId == null) {
                    clientId = "gt" + Long.toHexString(System.nanoTime());
                }
                try {
                    ((GTIntentService) userIntentService.newInstance()).onReceiveClientId(app, clientId);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "intent service", e);
                }
            });
        }
    }
}
