/*
 * Draws an on/off switch as a rounded track with a round thumb and reports taps as requests rather
 * than changes. performClick checks the enabled state, then either flips the state itself when no
 * listener is set or asks OnStateChangedListener, which must call setOpened to make the change.
 * onMeasure supplies a default size of 52 by 30 dp, and onDraw derives track and thumb from the
 * padded bounds and fades them when disabled. The Checkable methods change the state directly
 * without asking the listener.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关：圆角轨道加一个圆形滑块，开时绿色、滑块在右，关时灰色、滑块在左。
 * 点击时不自己切换，而是告诉监听者想切到哪一边（toggleToOn / toggleToOff），由监听者调用 setOpened 定下来；
 * 没有监听者时直接切换。禁用时点击无效。
 */
public class SwitchView1 extends View implements Checkable {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView1 view);

        void toggleToOff(SwitchView1 view);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * setOpened, setChecked and toggle all write this and trigger a redraw.
     */
    private boolean opened;
    private OnStateChangedListener onStateChangedListener;

    public SwitchView1(Context context) {
        this(context, null);
    }

    public SwitchView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        thumbBorderPaint.setColor(0x33000000);
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            // Returning before super.performClick means a disabled switch also skips any
            // OnClickListener.
            return false;
        }
        super.performClick();
        // With a listener the state stays as it is until the listener calls setOpened.
        if (onStateChangedListener == null) {
            setOpened(!opened);
        } else if (opened) {
            onStateChangedListener.toggleToOff(this);
        } else {
            onStateChangedListener.toggleToOn(this);
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the disabled fading takes effect.
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        setOpened(checked);
    }

    @Override
    public boolean isChecked() {
        return opened;
    }

    @Override
    public void toggle() {
        setOpened(!opened);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent demands an exact size or allows less
        // than the default.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Track height is capped so the track is at least 1.7 times as wide as tall. Example at
        // density 2 with no padding: 104 by 60 px gives trackH = min(60, 61.2) = 60.
        float trackH = Math.min(h, w / 1.7f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - trackH) / 2;
        track.set(left, top, left + w, top + trackH);
        // setColor replaces the alpha with the color's own, so the disabled alpha must be applied
        // after it.
        trackPaint.setColor(opened ? COLOR_ON : COLOR_OFF);
        // 禁用时半透明
        int alpha = isEnabled() ? 255 : 120;
        trackPaint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);
        canvas.drawRoundRect(track, trackH / 2, trackH / 2, trackPaint);
        // The thumb radius leaves room for its border: with trackH 60 and a 2 px border, r = 30 -
        // 4 = 26.
        float r = trackH / 2 - thumbBorderPaint.getStrokeWidth() * 2;
        // The thumb center sits half a track height in from the chosen end, e.g. 74 when on or 30
        // when off in the 104 px example.
        float cx = opened ? track.right - trackH / 2 : track.left + trackH / 2;
        canvas.drawCircle(cx, track.centerY(), r, thumbPaint);
        canvas.drawCircle(cx, track.centerY(), r, thumbBorderPaint);
    }
}
