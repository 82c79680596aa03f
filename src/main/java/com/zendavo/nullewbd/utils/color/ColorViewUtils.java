/*
 * Adapts the color wheel to a red/green/blue listener. Each picked color is split into 0–255
 * channels and sent to onMoveColor while the finger moves, and to onColorChanged on release.
 */
package com.zendavo.nullewbd.utils.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 灯光调色用的色环：移动中回调 onMoveColor，松手回调 onColorChanged（此时才下发颜色）。
 */
public class ColorViewUtils extends ColorPickView {

    public interface OnColorChangedListener {
        void onColorChanged(int red, int green, int blue);

        void onMoveColor(int red, int green, int blue);
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and null stops the
     * callbacks.
     */
    private OnColorChangedListener listener;

    public ColorViewUtils(Context context) {
        super(context);
    }

    public ColorViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorViewUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangedListenner(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onColorPick(int color, boolean finished) {
        // Without a listener, picks are ignored, but the wheel itself still moves and redraws.
        if (listener == null) {
            return;
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (finished) {
            listener.onColorChanged(red, green, blue);
        } else {
            listener.onMoveColor(red, green, blue);
        }
    }
}
