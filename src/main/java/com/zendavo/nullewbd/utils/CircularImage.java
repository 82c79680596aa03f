/*
 * Clips an ImageView's normal drawing to a centered circle. The picture is drawn into an offscreen
 * layer, then a CLEAR paint fills an inverse-filled circle path, which erases every pixel outside
 * the circle. The path is rebuilt on each size change and read in onDraw.
 */
package com.zendavo.nullewbd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：照常按 scaleType 画出图片，再把内切圆以外的部分擦掉，只留下圆内的图。
 */
public class CircularImage extends ImageView {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Inverse fill makes the path cover the area outside the circle rather than inside it.
     */
    private final Path outside = new Path();

    public CircularImage(Context context) {
        this(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outside.reset();
        // The circle fits the shorter side; for example, a 200x100 view gets center (100, 50) and
        // radius 50.
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At zero size nothing is visible, and the path has not been built yet.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // 在单独的图层里画图再擦掉圆外部分，背景不受影响
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(outside, clearPaint);
        canvas.restoreToCount(saved);
    }
}
