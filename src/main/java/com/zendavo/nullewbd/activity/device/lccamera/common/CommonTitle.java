/*
 * Builds its three child views in code in every constructor: two square image buttons pinned to
 * the left and right edges, and a single-line title centred in the whole bar. Both buttons start
 * hidden, and initView is what shows them. Clicks on either button reach the listener as ID_LEFT
 * or ID_RIGHT.
 */
package com.zendavo.nullewbd.activity.device.lccamera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 乐橙页面的标题栏：左按钮、居中标题、右按钮。
 * initView 设置图标和标题（资源 ID 为 0 时不显示该项），点击通过 OnTitleClickListener 回调按钮编号。
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    // 回调给 onCommonTitleClick 的按钮编号
    public static final int ID_LEFT = 0;
    public static final int ID_RIGHT = 1;

    private ImageView mLeft;
    private ImageView mRight;
    private TextView mTitle;
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        super(context);
        init(context);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Sizes scale with screen density: 48 dp is the bar height and the side of each button,
        // and 12 dp is the inner padding that shrinks the icon.
        int height = dp(48);
        int padding = dp(12);
        setMinimumHeight(height);

        mLeft = new ImageView(context);
        mLeft.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeft, leftParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mRight = new ImageView(context);
        mRight.setPadding(padding, padding, padding, padding);
        LayoutParams rightParams = new LayoutParams(height, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRight, rightParams);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // The buttons stay hidden until initView passes a non-zero icon, so a bar that is never
        // configured shows only an empty title.
        mLeft.setVisibility(GONE);
        mRight.setVisibility(GONE);
    }

    /**
     * 设置左按钮图标、右按钮图标和标题文字
     *
     * @param leftResId  左按钮图标，0 为不显示
     * @param rightResId 右按钮图标，0 为不显示
     * @param titleResId 标题文字，0 为不显示
     */
    public void initView(int leftResId, int rightResId, int titleResId) {
        setIcon(mLeft, leftResId);
        setIcon(mRight, rightResId);
        if (titleResId != 0) {
            mTitle.setText(titleResId);
        } else {
            // The title is cleared rather than left alone, so calling initView again with 0
            // removes an earlier title.
            mTitle.setText("");
        }
    }

    private static void setIcon(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        } else {
            // The drawable is dropped as well as hidden, so a reused bar holds no stale icon.
            view.setImageDrawable(null);
            view.setVisibility(GONE);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Only the two buttons have this listener, so any view other than mLeft is the right
        // button.
        mListener.onCommonTitleClick(v == mLeft ? ID_LEFT : ID_RIGHT);
    }

    private int dp(int value) {
        // Adds 0.5 before the cast to round to the nearest pixel: 12 dp at density 1.33 is 15.96,
        // which gives 16 instead of the 15 that plain truncation would.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTitleClickListener {

        /**
         * @param id 被点的按钮：ID_LEFT 或 ID_RIGHT
         */
        void onCommonTitleClick(int id);
    }
}
