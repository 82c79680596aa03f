/*
 * net.lvtushiguang.widget 控件库中 MessagePromptDialog 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 标题、正文和一个“确定”按钮的提示框，点“确定”关闭。
 */
package net.lvtushiguang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessagePromptDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;

    public MessagePromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth((int) (260 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(0xFF222222);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        tvContent = new TextView(context);
        tvContent.setTextSize(15);
        tvContent.setTextColor(0xFF555555);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(0, pad, 0, pad);
        root.addView(tvContent);

        TextView btnOk = new TextView(context);
        btnOk.setText("确定");
        btnOk.setTextSize(16);
        btnOk.setTextColor(0xFF1E88E5);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setPadding(0, pad / 2, 0, pad / 2);
        btnOk.setOnClickListener(v -> dismiss());
        root.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 设置正文
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }
}
