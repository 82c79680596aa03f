/*
 * Reports changes in the size of an activity's content view to a listener through a layout-change
 * listener. A callback fires only when width or height differ from the last recorded size, not on
 * every layout pass. A static weak map tracks the active notifier per view. A new registration
 * detaches the previous listener, and release clears the entry only if it still points to this
 * instance. If no Activity can be found from the context, the object only stores the listener and
 * never fires.
 */
package com.zendavo.nullewbd.activity.device.ezviz;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 监听界面窗口的大小变化（横竖屏切换、分屏等），变化时回调 onWindowSizeChanged。
 * 创建后就开始监听界面的内容区域；同一个界面再创建一个时，前一个自动停止，所以每次播放都 new 一个也不会叠加。
 */
public class WindowSizeChangeNotifier implements View.OnLayoutChangeListener {

    // 每个内容区域上当前生效的监听者（都是弱引用，界面销毁后随之回收）
    private static final Map<View, WeakReference<WindowSizeChangeNotifier>> NOTIFIERS = new WeakHashMap<>();

    private final OnWindowSizeChangedListener listener;
    /**
     * Null when no Activity was found or after release, which lets release return early.
     */
    private View contentView;
    private int lastWidth;
    private int lastHeight;

    public WindowSizeChangeNotifier(Context context, OnWindowSizeChangedListener listener) {
        this.listener = listener;
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Uses the content frame when present and falls back to the whole decor view.
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.getWindow().getDecorView();
        }
        // Before the first layout these are usually 0, so the first real layout is reported as a
        // change from 0 x 0.
        lastWidth = contentView.getWidth();
        lastHeight = contentView.getHeight();
        synchronized (NOTIFIERS) {
            // put returns the previous entry for this view, and that notifier's listener is
            // removed so two notifiers never fire for the same view.
            WeakReference<WindowSizeChangeNotifier> oldRef = NOTIFIERS.put(contentView, new WeakReference<>(this));
            WindowSizeChangeNotifier old = oldRef == null ? null : oldRef.get();
            if (old != null) {
                contentView.removeOnLayoutChangeListener(old);
            }
        }
        contentView.addOnLayoutChangeListener(this);
    }

    /**
     * 停止监听
     */
    public void release() {
        if (contentView == null) {
            return;
        }
        contentView.removeOnLayoutChangeListener(this);
        synchronized (NOTIFIERS) {
            WeakReference<WindowSizeChangeNotifier> current = NOTIFIERS.get(contentView);
            // Removes the entry only if it still belongs to this instance, so releasing an older,
            // already replaced notifier does not unregister the newer one.
            if (current != null && current.get() == this) {
                NOTIFIERS.remove(contentView);
            }
        }
        contentView = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Size comes from the new bounds alone, so a move that keeps the size is ignored, such as
        // left and right both shifting by 10 px.
        int w = right - left;
        int h = bottom - top;
        if (w == lastWidth && h == lastHeight) {
            return;
        }
        int oldw = lastWidth;
        int oldh = lastHeight;
        lastWidth = w;
        lastHeight = h;
        if (listener != null) {
            listener.onWindowSizeChanged(w, h, oldw, oldh);
        }
    }

    // 从 Context（可能被包装过）找到所在的界面
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            // Unwraps wrapper layers until it reaches an Activity or a context that is not a
            // ContextWrapper; an Application context ends with null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnWindowSizeChangedListener {

        /**
         * 窗口大小变化
         *
         * @param w    新宽度
         * @param h    新高度
         * @param oldw 原宽度
         * @param oldh 原高度
         */
        void onWindowSizeChanged(int w, int h, int oldw, int oldh);
    }
}
