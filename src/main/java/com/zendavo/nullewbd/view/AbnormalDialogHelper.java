/*
 * Fills a dialog layout through fixed view ids, wires its two buttons, installs the layout as the
 * dialog's content view and makes the window centered at 0.8 of the screen width. bind is the
 * entry point and calls bindButton once per button.
 */
package com.zendavo.nullewbd.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * AbnormalDialog、AbnormalDialog1/2/3 的 Builder 共用：把标题、副标题、内容和两个按钮填进各自的布局。
 * 布局里的 id：set（标题）、title（副标题，可无）、ll_content（内容容器，可无）、positiveButton、negativeButton。
 * 按钮只调用监听者，是否关闭由监听者决定（监听者可以 return 让对话框留着）；没有监听者时点按钮关闭。
 */
final class AbnormalDialogHelper {

    private AbnormalDialogHelper() {
    }

    static void bind(final Dialog dialog, View layout, String set, String title, View contentView,
                     String positiveText, final DialogInterface.OnClickListener positive,
                     String negativeText, final DialogInterface.OnClickListener negative) {
        // Every lookup is null-checked so one helper can serve layouts that lack some of these
        // ids; a null or empty text hides the view instead of leaving a blank line.
        TextView tvSet = layout.findViewById(R.id.set);
        if (tvSet != null) {
            tvSet.setText(set);
            tvSet.setVisibility(TextUtils.isEmpty(set) ? View.GONE : View.VISIBLE);
        }
        TextView tvTitle = layout.findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        FrameLayout content = layout.findViewById(R.id.ll_content);
        if (content != null) {
            // Clearing first means binding the same layout again replaces the content instead of
            // stacking a second child.
            content.removeAllViews();
            if (contentView != null) {
                // 同一个内容 View 再次 create 时先从旧的对话框里取下来
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
        }
        bindButton(dialog, layout.findViewById(R.id.positiveButton), positiveText, positive,
                DialogInterface.BUTTON_POSITIVE);
        bindButton(dialog, layout.findViewById(R.id.negativeButton), negativeText, negative,
                DialogInterface.BUTTON_NEGATIVE);

        dialog.setContentView(layout);
        // 宽度为屏幕的 0.8，居中
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080-pixel-wide screen gives 864; the cast drops any fraction.
            lp.width = (int) (dm.widthPixels * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
    }

    /**
     * Only a null text hides the button, so an empty string still shows an empty button. The which
     * constant lets one listener tell the two buttons apart.
     */
    private static void bindButton(final Dialog dialog, View button, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
        // Also covers a missing id, since findViewById then returns null and instanceof on null is
        // false.
        if (!(button instanceof TextView)) {
            return;
        }
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        ((TextView) button).setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
    }
}
