/*
 * net.lvtushiguang.widget 控件库中 SlipPageIntroView 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 盖在页面上的引导层，setDate 给出各页引导图，一次显示一页；左右滑动或点“下一步”翻页，
 * 最后一页的按钮是“我知道了”，点它交给 setOnClickNextListener 的监听者（通常隐藏引导层）。
 */
package net.lvtushiguang.widget.intro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SlipPageIntroView extends FrameLayout {

    private final ImageView ivPage;
    private final TextView btnNext;
    private int[] pages = new int[0];
    private int index = 0;
    private OnClickListener onClickNextListener;
    private float downX;

    public SlipPageIntroView(Context context) {
        this(context, null);
    }

    public SlipPageIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipPageIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 半透明底色，并吃掉点到下层页面的触摸
        setBackgroundColor(0xB3000000);
        setClickable(true);

        ivPage = new ImageView(context);
        ivPage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        btnNext = new TextView(context);
        btnNext.setTextColor(Color.WHITE);
        btnNext.setTextSize(16);
        int padH = (int) (24 * density);
        int padV = (int) (8 * density);
        btnNext.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setStroke((int) Math.max(1, density), Color.WHITE);
        bg.setCornerRadius(20 * density);
        btnNext.setBackground(bg);
        btnNext.setOnClickListener(v -> next());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (48 * density);
        addView(btnNext, lp);
        showPage();
    }

    /**
     * 各页引导图的资源 id
     */
    public void setDate(int[] pages) {
        this.pages = pages == null ? new int[0] : pages;
        index = 0;
        showPage();
    }

    /**
     * 最后一页点按钮时的回调，参数是那个按钮
     */
    public void setOnClickNextListener(OnClickListener listener) {
        this.onClickNextListener = listener;
    }

    private void showPage() {
        if (index < pages.length) {
            ivPage.setImageResource(pages[index]);
        } else {
            ivPage.setImageDrawable(null);
        }
        btnNext.setText(index >= pages.length - 1 ? "我知道了" : "下一步");
    }

    private void next() {
        if (index < pages.length - 1) {
            index++;
            showPage();
        } else if (onClickNextListener != null) {
            onClickNextListener.onClick(btnNext);
        }
    }

    private void previous() {
        if (index > 0) {
            index--;
            showPage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
                // 向左滑看下一页，向右滑回上一页（最后一页向左滑不关闭，须点按钮）
                if (dx < -slop && index < pages.length - 1) {
                    next();
                } else if (dx > slop) {
                    previous();
                }
                return true;
            default:
                return true;
        }
    }
}
