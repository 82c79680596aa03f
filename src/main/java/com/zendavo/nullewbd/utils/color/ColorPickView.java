/*
 * Draws a hue/saturation color wheel and turns touches into colors. onSizeChanged sizes the wheel
 * and builds its shader, onDraw paints the wheel and a ring marker, and onTouchEvent moves the
 * marker through moveTo. moveTo clamps the marker to the wheel, converts its angle and distance to
 * an HSV color at full value, and the result is passed to onColorPick, a hook for subclasses.
 * Marker position and color persist between touches; while the radius is not positive nothing is
 * drawn and touches are not consumed.
 */
package com.zendavo.nullewbd.utils.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环取色控件：角度为色相，离圆心的距离为饱和度（亮度固定为最大）。
 * 手指按下/移动时选中点跟着走，子类通过 onColorPick 得到颜色。
 */
public class ColorPickView extends View {

    /**
     * Seven stops that start and end with red, so the sweep wraps without a seam. SweepGradient
     * spreads them evenly clockwise from the positive x axis, which matches the atan2 angle in
     * moveTo because y grows downward.
     */
    private static final int[] HUE_COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    };

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerX;
    private float centerY;
    private float radius;
    private float selectorRadius;

    // 选中点相对圆心的位置
    private float selectX;
    private float selectY;

    /**
     * White until the first touch, which matches the marker resting at the center, where
     * saturation is 0.
     */
    private int color = Color.WHITE;

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The marker radius is 8 dp in pixels, for example 24 px at density 3; the ring stroke is
        // a third of that.
        selectorRadius = 8 * getResources().getDisplayMetrics().density;
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(selectorRadius / 3);
        selectorPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Inset by the marker radius so a marker on the rim stays inside the view. Example:
        // 300×200 px at density 3 gives 100 − 24 = 76.
        radius = Math.max(0, Math.min(w, h) / 2f - selectorRadius);
        if (radius > 0) {
            Shader sweep = new SweepGradient(centerX, centerY, HUE_COLORS, null);
            // White at the center fading to transparent white at the rim, drawn over the hue
            // sweep, so the center looks white and the rim shows full hue.
            Shader radial = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        canvas.drawCircle(centerX + selectX, centerY + selectY, selectorRadius, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || radius <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once the finger is on the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX(), event.getY());
                onColorPick(color, false);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                onColorPick(color, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel keeps the last color but makes no final callback, so listeners never get
                // finished set to true for that gesture.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 当前选中的颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * 选中颜色时调用：finished 为 false 表示手指还在移动，true 表示松手确定
     */
    protected void onColorPick(int color, boolean finished) {
    }

    // 把选中点移到触点（超出色环时停在边上），并算出该点的颜色
    private void moveTo(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // A touch outside the wheel is scaled back onto the rim along the same direction; with
        // radius 100, a touch at (200, 0) from the center lands at (100, 0).
        if (distance > radius) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
            distance = radius;
        }
        selectX = dx;
        selectY = dy;
        // atan2 returns −180 to 180; negatives are shifted into 0 to 360, so −90 (straight up)
        // becomes 270, which is violet-blue.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        // Example: a marker halfway to the rim gives saturation 0.5, and the center gives 0, which
        // is white.
        float saturation = distance / radius;
        color = Color.HSVToColor(new float[]{hue, saturation, 1f});
        invalidate();
    }
}
