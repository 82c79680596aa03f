/*
 * net.lvtushiguang.widget 控件库中 LoadingDailog 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 深色圆角框里一个转圈的进度条和一行提示文字。默认显示 30 秒后自动关闭（超时），
 * setTimeOutState(false) 关掉这一超时，由调用方自己关闭。
 */
package net.lvtushiguang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDailog extends Dialog {

    // 超时时长
    private static final long TIME_OUT_MILLIS = 30 * 1000L;

    private final TextView tvMessage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timeOutState = true;

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                try {
                    dismiss();
                } catch (IllegalArgumentException ignored) {
                    // 所在页面已经关闭
                }
            }
        }
    };

    public LoadingDailog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0333333);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        root.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(14);
        tvMessage.setText("加载中...");
        tvMessage.setPadding(0, pad / 2, 0, 0);
        root.addView(tvMessage);

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * true（默认）：显示 30 秒后自动关闭；false：一直显示到调用方关闭
     */
    public void setTimeOutState(boolean timeOutState) {
        this.timeOutState = timeOutState;
        handler.removeCallbacks(timeOut);
        if (timeOutState && isShowing()) {
            handler.postDelayed(timeOut, TIME_OUT_MILLIS);
        }
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(timeOut);
        if (timeOutState) {
            handler.postDelayed(timeOut, TIME_OUT_MILLIS);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
