/*
 * Shows a one-button message dialog from any thread, posting to the main thread when needed and
 * falling back to a toast when the context is not a running activity.
 */
package com.zendavo.nullewbd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 通用提示框：一条消息加一个“确定”按钮。传入的不是界面（或界面已关闭）时改用 Toast 提示。
 */
public class TongDialog {

    public static void showDialog(String message, Context context) {
        // A null context or message shows nothing at all, not even a toast.
        if (context == null || message == null) {
            return;
        }
        Runnable show = () -> {
            // Checked inside the runnable so the activity state is read when it actually runs on
            // the main thread, not when it is posted.
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                CustomToast.INSTANCE.showToast(context, message);
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
