/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver, the base of the
 * app's receiver. Plain stand-in: it turns what MiPushClient (the stand-in push service) sends
 * into the callbacks the subclass overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    @SuppressWarnings("unchecked")
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(MiPushClient.EXTRA_KIND);
        if (MiPushClient.KIND_COMMAND.equals(kind)) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1), null);
            onCommandResult(context, message);
            // Every command result reaches both callbacks here, without a check that the command
            // is register, and both run on the receiver's thread; the SDK calls
            // onReceiveRegisterResult only for register and calls these methods from its own
            // worker thread.
            onReceiveRegisterResult(context, message);
        } else if (kind != null) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("description"), (Map<String, String>) intent.getSerializableExtra("extra"));
            if (MiPushClient.KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, message);
            } else if (MiPushClient.KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, message);
            } else if (MiPushClient.KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
