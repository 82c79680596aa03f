/*
 * Adds a spinner and a label to itself in code. setStart and setStop change only the label and the
 * row's own visibility, so the same instance can be shown and hidden any number of times.
 */
package com.zendavo.nullewbd.activity.device.lccamera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面内的加载提示（转圈加文字），放在布局里使用。
 * setStart 显示并设置文字，setStop 隐藏；布局没有指定 visibility 时初始为隐藏。
 */
public class ProgressDialog extends LinearLayout {

    /**
     * Namespace of the framework's own attributes, used to read the raw android:visibility value
     * from the layout.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private TextView mMessage;

    public ProgressDialog(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp rounded to pixels, reused below as the gap between spinner and label.
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        addView(mMessage, textParams);

        // Reading the raw attribute tells "not set" apart from "set to visible". Only the unset
        // case, or creation from code, forces GONE, so a layout that asks for visible keeps it.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "visibility") == null) {
            setVisibility(GONE);
        }
    }

    /**
     * 显示加载提示
     *
     * @param message 提示文字
     */
    public void setStart(String message) {
        mMessage.setText(message);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载提示
     */
    public void setStop() {
        setVisibility(GONE);
    }
}
