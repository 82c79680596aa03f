/*
 * Draws a circular outline centered in the view, in the color given to setColor and white by
 * default, with a 2 dp stroke.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 色块外的圆环，颜色由 setColor 设定（与色块同色），线宽 2dp，贴着控件边缘。
 */
public class Ring extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ring(Context context) {
        this(context, null);
    }

    public Ring(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ring(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws with the new color.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Subtracting half the stroke keeps the line inside the bounds: a 40 px square at density
        // 2 gives a 4 px stroke and radius 18, so the line spans 16 to 20 px from the center.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
        // A view too small for the stroke draws nothing.
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
