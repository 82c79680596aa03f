/*
 * Provides an image button that follows the finger when dragged and treats a press released
 * without dragging as a click. onTouchEvent tracks raw screen coordinates, decides drag versus tap
 * with the system touch slop, and passes each step's change to moveBy. moveBy moves either the
 * window position or the view's translation, depending on the kind of layout params the view
 * holds. performClick runs the normal click handling and then OnSpeakListener.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮按钮：可以用手指拖到屏幕任意位置，轻点（没有拖动）时回调 OnSpeakListener。
 * 加在 WindowManager 上时移动的是窗口参数 x/y（原点在左上角），放在普通布局里时移动自身的位移。
 */
public class CustomeMovebutton extends ImageView {

    public interface OnSpeakListener {
        void onSpeakListener();
    }

    /**
     * Scaled touch slop in pixels: how far the finger may travel from the down point before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    /**
     * Down point, used only for the slop test.
     */
    private float downRawX, downRawY;
    /**
     * Previous event position; each move applies only the change since this point.
     */
    private float lastRawX, lastRawY;
    private boolean moved;
    private OnSpeakListener onSpeakListener;

    public CustomeMovebutton(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnSpeakListener(OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                moved = false;
                // Returning true claims the gesture so the following move and up events reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24, moving 18 px right and 18 px down gives a distance
                // of about 25.5, so dragging starts; travel before that event is not applied to
                // the position.
                if (!moved && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    moveBy(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // 没拖动过才算点击
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, fall through to the ImageView handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Keeps the standard click behavior, such as an OnClickListener and accessibility events,
        // before the speak listener runs.
        super.performClick();
        if (onSpeakListener != null) {
            onSpeakListener.onSpeakListener();
        }
        return true;
    }

    private void moveBy(float dx, float dy) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 不拖出屏幕
            wlp.x = clamp(wlp.x + (int) dx, 0, dm.widthPixels - getWidth());
            wlp.y = clamp(wlp.y + (int) dy, 0, dm.heightPixels - getHeight());
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // updateViewLayout needs the view to be attached through the window manager, hence the
            // attachment check.
            if (wm != null && isAttachedToWindow()) {
                wm.updateViewLayout(this, wlp);
            }
        } else {
            setTranslationX(getTranslationX() + dx);
            setTranslationY(getTranslationY() + dy);
        }
    }

    private static int clamp(int value, int min, int max) {
        // max is first raised to min, so a view larger than the screen pins to 0 instead of a
        // negative bound. Example: screen 1080, view 150, requested 1000 gives 930.
        return Math.max(min, Math.min(Math.max(min, max), value));
    }
}
