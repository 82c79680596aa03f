/*
 * Switches an activity's status-bar icons between dark and light by toggling one flag in the decor
 * view's system UI visibility.
 */
package com.zendavo.nullewbd.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标/文字颜色。
 */
public class TitleUtils {

    /**
     * @param dark true 深色图标（浅色标题栏），false 浅色图标（深色标题栏）；Android 6.0 以下不支持，不做处理
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reading the current flags first keeps any other system UI flags already set; only the
        // light-status-bar bit is changed.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
