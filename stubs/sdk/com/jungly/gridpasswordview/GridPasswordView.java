/*
 * GridPasswordView（com.jungly.gridpasswordview，格子密码输入框）的替身（stand-in），为本应用而写，
 * 只含应用调用到的成员：一排 6 个格子的数字密码框，每输入一位在格子里画一个圆点。
 * 每次内容变化回调 onChanged，填满 6 位时再回调 onMaxLength。
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * This stub is a single EditText that paints its own cells and dots, unlike the library's view,
 * which is a LinearLayout holding one text cell per digit, so EditText methods work here that the
 * library's view lacks.
 */
public class GridPasswordView extends EditText {

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    // 密码位数
    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private final float density;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    /**
     * Only EditText reads attrs here, so the library's own attributes such as password length and
     * colours are ignored and the length stays 6.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, density));
        borderPaint.setColor(0xFFBDBDBD);
        dotPaint.setColor(0xFF333333);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onChanged(psw);
                if (psw.length() == PASSWORD_LENGTH) {
                    listener.onMaxLength(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    public String getPassWord() {
        return getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = (int) (PASSWORD_LENGTH * 44 * density);
        int w = resolveSize(defWidth, widthMeasureSpec);
        // 格子为正方形
        int h = resolveSize(w / PASSWORD_LENGTH, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自己的文字和光标，只画格子和圆点
        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        float half = borderPaint.getStrokeWidth() / 2;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cell.set(i * cellWidth + half, half, (i + 1) * cellWidth - half, getHeight() - half);
            canvas.drawRect(cell, borderPaint);
            if (i < typed) {
                canvas.drawCircle(cell.centerX(), cell.centerY(), Math.min(cellWidth, getHeight()) / 8, dotPaint);
            }
        }
    }
}
