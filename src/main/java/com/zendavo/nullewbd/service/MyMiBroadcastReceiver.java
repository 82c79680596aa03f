/*
 * Turns an incoming broadcast into a launcher badge update. The int extra "bager" is read, and a
 * missing extra (default -1) is ignored; otherwise, after a 500 ms delay on a Handler, BadgeUtil
 * sets that count with the app's launcher icon.
 */
package com.zendavo.nullewbd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.BadgeUtil;

/**
 * @Title: MyMiBroadcastReceiver.java
 */
public class MyMiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final int bager = intent.getIntExtra("bager", -1);
        if (bager == -1)
            return;

        new Handler().postDelayed(() -> {
            BadgeUtil.setBadgeCount(context, bager, R.mipmap.ic_launcher);
            Log.i("TAG11", "MyMiBroadcastReceiver:" + bager + "----------2");
        }, 500);
    }
}
