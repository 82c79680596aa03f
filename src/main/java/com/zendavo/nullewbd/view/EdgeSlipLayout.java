/*
 * Hosts a hidden side panel on the left that can be dragged out from the left edge or opened from
 * code, and closes it when the user touches outside it. onInterceptTouchEvent decides at touch
 * down whether the gesture starts at the edge or outside an open panel, and takes over once a
 * horizontal drag passes the touch slop. onTouchEvent then moves the panel with the finger and on
 * release opens or closes it through showLeftView or hideLeftView. The flags showing, fromEdge,
 * outsideWhileShowing and dragging are shared by these methods and set again at each touch down.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左侧抽屉布局：setLeftView 放进来的侧栏平时隐藏，从屏幕左边缘向右滑动把它拉出来（拉过一半松手即展开，
 * 否则收回），showLeftView() 直接展开；展开后点侧栏以外的地方收起。
 * 展开、收起、拖动时分别回调 CallBack 的 onShow、onHint、onSwipe。侧栏宽度为本布局的 0.8。
 */
public class EdgeSlipLayout extends FrameLayout {

    public interface CallBack {
        void onShow(EdgeSlipLayout view);

        void onHint(EdgeSlipLayout view);

        void onSwipe(EdgeSlipLayout view);
    }

    /**
     * Open and close animation length in milliseconds.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * Width of the left-edge strip that can start a drag: 24 dp, e.g. 72 px at density 3.
     */
    private final int edgeSize;
    private final int touchSlop;
    private View leftView;
    private CallBack callBack;
    /**
     * True from the moment opening starts until closing starts, including while either animation
     * runs.
     */
    private boolean showing;
    // 本次触摸：从左边缘开始（可拉出）、在展开的侧栏外开始（可收起）
    private boolean fromEdge;
    private boolean outsideWhileShowing;
    private boolean dragging;
    private float downX, downY;

    public EdgeSlipLayout(Context context) {
        this(context, null);
    }

    public EdgeSlipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeSlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftView(View view) {
        if (leftView != null) {
            removeView(leftView);
        }
        leftView = view;
        if (view == null) {
            return;
        }
        // Before the first layout the width is unknown, so MATCH_PARENT is used and onSizeChanged
        // later narrows it to 0.8.
        int width = getWidth() > 0 ? (int) (getWidth() * 0.8f) : LayoutParams.MATCH_PARENT;
        addView(view, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START));
        // The new panel starts hidden and closed; no callback is fired.
        view.setVisibility(GONE);
        showing = false;
    }

    public void setVisibleCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void showLeftView() {
        if (leftView == null) {
            return;
        }
        // 先置 showing，被取消的收起动画的结束动作就不会再隐藏侧栏
        showing = true;
        leftView.animate().cancel();
        // Only a hidden panel is moved off-screen first; a visible one, partly dragged or closing,
        // animates on from where it is.
        if (leftView.getVisibility() != VISIBLE) {
            leftView.setTranslationX(-leftWidth());
            leftView.setVisibility(VISIBLE);
        }
        // Raises the panel above the other children so it draws over the content.
        leftView.bringToFront();
        leftView.animate().translationX(0).setDuration(ANIM_DURATION).start();
        if (callBack != null) {
            callBack.onShow(this);
        }
    }

    private void hideLeftView() {
        if (leftView == null) {
            return;
        }
        final View view = leftView;
        showing = false;
        view.animate().cancel();
        view.animate().translationX(-leftWidth()).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    if (!showing) {
                        view.setVisibility(GONE);
                    }
                }).start();
        if (callBack != null) {
            callBack.onHint(this);
        }
    }

    /**
     * Real width once measured; otherwise 0.8 of this layout, or of the screen before this layout
     * has a size.
     */
    private float leftWidth() {
        if (leftView.getWidth() > 0) {
            return leftView.getWidth();
        }
        return getWidth() > 0 ? getWidth() * 0.8f : getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (leftView != null && w > 0) {
            LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
            lp.width = (int) (w * 0.8f);
            // 在布局过程中改参数，须排到下一帧
            post(() -> leftView.setLayoutParams(lp));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (leftView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Example: with edgeSize 72 and a closed panel, a down at x 50 may start a drag,
                // while one at x 100 may not.
                fromEdge = !showing && downX <= edgeSize;
                // The panel's visible right edge is its right plus its translation; with an open
                // panel 800 px wide, a down at x 900 is outside.
                outsideWhileShowing = showing && downX > leftView.getRight() + leftView.getTranslationX();
                // 展开时点在侧栏外：由本布局接管，用来收起
                return outsideWhileShowing;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag starts, later events go to onTouchEvent and the child
                // that had the down receives a cancel.
                if (fromEdge && startDrag(ev)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Only a rightward move past the slop that is more horizontal than vertical counts, so a
        // vertical scroll starting at the edge stays with the children.
        if (!dragging && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            leftView.animate().cancel();
            leftView.setTranslationX(-leftWidth());
            leftView.setVisibility(VISIBLE);
            leftView.bringToFront();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (leftView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 左边缘按下时没有子 View 接手，这里接着收后续事件
                if (!showing && ev.getX() <= edgeSize) {
                    downX = ev.getX();
                    downY = ev.getY();
                    fromEdge = true;
                    dragging = false;
                }
                // Returning false leaves the down unhandled, so no further events of that gesture
                // reach this layout.
                return fromEdge || outsideWhileShowing;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && startDrag(ev)) {
                    float width = leftWidth();
                    // The panel follows the finger from fully hidden: with width 800 and a finger
                    // 400 px right of the down point, tx = max(-800, min(0, 400 - 800)) = -400,
                    // and it never goes past 0 or -800.
                    float tx = Math.max(-width, Math.min(0, ev.getX() - downX - width));
                    leftView.setTranslationX(tx);
                    if (callBack != null) {
                        callBack.onSwipe(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // 拉过一半展开，否则收回
                    if (leftView.getTranslationX() > -leftWidth() / 2) {
                        showLeftView();
                    } else {
                        hideLeftView();
                    }
                } else if (outsideWhileShowing) {
                    hideLeftView();
                }
                // Cleared so the next gesture starts from a known state.
                dragging = false;
                fromEdge = false;
                outsideWhileShowing = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
