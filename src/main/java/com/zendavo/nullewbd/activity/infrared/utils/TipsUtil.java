/*
 * Static helper that shows a message by passing the context and text straight to
 * CustomToast.INSTANCE.showToast.
 */
package com.zendavo.nullewbd.activity.infrared.utils;

import android.content.Context;

import com.zendavo.nullewbd.utils.CustomToast;

/**
 * 红外遥控页面的提示（遥控器库的回调可能不在主线程，经 CustomToast 切到主线程显示）。
 */
public class TipsUtil {

    public static void toast(Context context, String message) {
        CustomToast.INSTANCE.showToast(context, message);
    }
}
