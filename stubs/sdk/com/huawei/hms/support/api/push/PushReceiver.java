/*
 * Stand-in for the Huawei HMS push SDK's com.huawei.hms.support.api.push.PushReceiver, the base
 * of the app's receivers. Plain stand-in: it turns what HuaweiPush (the stand-in push service)
 * sends into the callbacks the subclasses override: the token, a pass-through message and a
 * tapped notification (event NOTIFICATION_OPENED with the notification's "pushMsg").
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra("device_token")) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (intent.hasExtra("pushMsg")) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (intent.hasExtra("msg_data")) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (intent.hasExtra("push_state")) {
            onPushState(context, extras.getBoolean("push_state"));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString("device_token"));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
