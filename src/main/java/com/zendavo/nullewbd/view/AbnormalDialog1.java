/*
 * Builds a dialog from the dialog_abnormal1 layout in the same way as AbnormalDialog. It has a
 * title, a line of explanation under it, a caller-supplied content view and two buttons, all
 * passed to AbnormalDialogHelper.bind by create. The title can also be given as a string resource
 * id.
 */
package com.zendavo.nullewbd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zendavo.nullewbd.R;

/**
 * 带说明的输入对话框：标题（setSet）、标题下一行说明（setTitle，如设备 id、“请输入昵称”）、
 * 调用方给的内容 View 和左右两个按钮（左 positive，右 negative），按钮只调用监听者。
 */
public class AbnormalDialog1 extends Dialog {

    public AbnormalDialog1(Context context) {
        // Every dialog takes the view_dialog style; no constructor accepts a different theme.
        super(context, R.style.view_dialog);
    }

    public static class Builder {
        private final Context context;
        private String set;
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSet(String set) {
            this.set = set;
            return this;
        }

        public Builder setSet(int setResId) {
            // Resolved right away with the builder's context, so the text is fixed at this call;
            // an unknown id throws Resources.NotFoundException.
            this.set = context.getString(setResId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AbnormalDialog1 create() {
            AbnormalDialog1 dialog = new AbnormalDialog1(context);
            // Inflated with a null parent, so the layout parameters of the XML root are not
            // applied here. Values left unset reach bind as null.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_abnormal1, null);
            AbnormalDialogHelper.bind(dialog, layout, set, title, contentView,
                    positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }
}
