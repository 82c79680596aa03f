/*
 * Enum singleton that shows short toasts through one field, canceling the previous toast before
 * showing the next. All toast work runs on the main thread.
 */
package com.zendavo.nullewbd.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局提示：同一时间只显示一条，新提示替换旧提示；可在任意线程调用。
 */
public enum CustomToast {
    INSTANCE;

    /**
     * Read and written only inside the main-thread runnable, so it needs no lock.
     */
    private Toast toast;

    public void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps a pending toast from holding on to a finished activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
