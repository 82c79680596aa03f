/*
 * Shows one line of message text with a single button, built through the nested Builder. setTitle
 * and setPositiveButton only store values. create inflates the layout, wires the button and sizes
 * the window to 80% of the screen width, centred. The dialog class itself only applies the
 * view_dialog style.
 */
package com.zendavo.nullewbd.zxing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * 出错提示框：一行提示文字（setTitle）和一个按钮（setPositiveButton），按钮只调用监听者，由监听者关闭。
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context) {
        super(context, R.style.view_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ErrorDialog create() {
            final ErrorDialog dialog = new ErrorDialog(context);
            // The layout is inflated with no parent, so its root layout params are dropped, and
            // the width is set on the window below.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
            ((TextView) layout.findViewById(R.id.error_title)).setText(title);
            Button button = layout.findViewById(R.id.positiveButton);
            // Without button text, the label from the layout stays.
            if (positiveText != null) {
                button.setText(positiveText);
            }
            // 没有监听者时点按钮直接关闭
            button.setOnClickListener(v -> {
                // With a listener, the dialog stays open unless the listener dismisses it; it
                // receives the dialog and BUTTON_POSITIVE.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            //宽度设为屏幕的0.8，居中显示
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: on a 1080 px wide screen the width is 864 px. The cast truncates any
                // fraction, and sizing is skipped when the dialog has no window.
                lp.width = (int) (dm.widthPixels * 0.8);
                window.setGravity(Gravity.CENTER);
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
