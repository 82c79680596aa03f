/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 UIUtil 的替身（stand-in），
 * 为本应用而写：dp 换算成像素。
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
