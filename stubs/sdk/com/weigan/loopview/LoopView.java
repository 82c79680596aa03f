/*
 * com.weigan.loopview（滚轮选择控件）中 LoopView 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 竖直滚轮，中间一行是选中项。上下拖动滚动，松手停在最近的一项；点中间行上方/下方的行各移一项。
 * 用户操作结束时把选中序号交给 OnItemSelectedListener；代码设置位置不回调。
 * 默认首尾相接循环滚动，setNotLoop() 后停在两端。
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    // 可见行数（奇数，中间一行为选中项）
    private static final int VISIBLE_COUNT = 7;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final int touchSlop;

    private boolean loop = true;
    private int selected = 0;
    // 拖动中的位置（以行为单位），不拖动时等于 selected
    private float position = 0;
    private float lastY;
    private float downY;
    private boolean dragged;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextSize(18 * sp);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextSize(16 * sp);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        itemHeight = 18 * sp * 2.2f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (selected >= items.size()) {
            selected = 0;
        }
        position = selected;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setInitPosition(int initPosition) {
        setCurrentPosition(initPosition);
    }

    public void setCurrentPosition(int index) {
        if (index < 0) {
            index = 0;
        }
        if (!items.isEmpty() && index >= items.size()) {
            index = items.size() - 1;
        }
        selected = index;
        position = index;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选中项的序号
     */
    public int getSelectedItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = (int) (120 * getResources().getDisplayMetrics().density);
        int w = resolveSize(defWidth, widthMeasureSpec);
        int h = resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 选中行上下两条分隔线
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        if (n == 0) {
            return;
        }
        int base = (int) Math.floor(position);
        float frac = position - base;
        int half = VISIBLE_COUNT / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (loop) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float rowCenter = cy + (k - frac) * itemHeight;
            boolean center = Math.abs(rowCenter - cy) < itemHeight / 2;
            Paint p = center ? centerPaint : outerPaint;
            float baseline = rowCenter - (p.descent() + p.ascent()) / 2;
            canvas.drawText(items.get(index), cx, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // 手指上移，显示后面的项
                    position += (lastY - event.getY()) / itemHeight;
                    if (!loop) {
                        position = Math.max(0, Math.min(items.size() - 1, position));
                    }
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float cy = getHeight() / 2f;
                    int step = Math.round((event.getY() - cy) / itemHeight);
                    position = selected + step;
                    if (!loop) {
                        position = Math.max(0, Math.min(items.size() - 1, position));
                    }
                    performClick();
                }
                // Release settles at once on the nearest item, with no fling or inertia scrolling,
                // unlike the library's LoopView, which keeps scrolling after a fling before it
                // stops on an item.
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // 停到最近的一项并通知监听者
    private void settle() {
        int n = items.size();
        int index = Math.round(position);
        index = loop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        selected = index;
        position = index;
        invalidate();
        // The listener is called right away from the touch handler, while the library's LoopView
        // posts onItemSelected a short delay after the scroll has stopped.
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
