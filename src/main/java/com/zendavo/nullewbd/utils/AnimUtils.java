/*
 * Two center-pivoted ScaleAnimations started on a view: a one-shot press pulse and an endless
 * pulse for a selected item.
 */
package com.zendavo.nullewbd.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 点击与选中的缩放动画。
 */
public class AnimUtils {

    /**
     * 点击反馈：缩小到 90% 再恢复
     */
    public static void animZoom(View view) {
        if (view == null) {
            return;
        }
        // Scales to 0.9 over 100 ms, then one REVERSE repeat returns it to 1.0, for 200 ms in all.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * 选中状态：持续的呼吸缩放，调用 view.clearAnimation() 停止
     */
    public static void animZoom2(View view) {
        if (view == null) {
            return;
        }
        // Each half lasts 600 ms, so one grow-and-shrink cycle takes 1.2 s. A later startAnimation
        // on the same view replaces this one.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
