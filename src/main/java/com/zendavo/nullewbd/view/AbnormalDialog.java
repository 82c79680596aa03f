/*
 * Builds a dialog from the dialog_abnormal layout. The Builder collects a title, an optional
 * subtitle, a caller-supplied content view, and the text and listener for two buttons. create
 * inflates the layout and passes all of these to AbnormalDialogHelper.bind, which attaches them to
 * the new dialog. Any value left unset reaches bind as null.
 */
package com.zendavo.nullewbd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zendavo.nullewbd.R;

/**
 * 带输入内容的对话框：标题（setSet）、可选的副标题（setTitle）、调用方给的内容 View（多为输入框）和左右两个按钮。
 * 左边是 positive（多为“取消”），右边是 negative（多为“确定”），按钮只调用监听者，由监听者关闭对话框。
 */
public class AbnormalDialog extends Dialog {

    public AbnormalDialog(Context context) {
        // Every dialog takes the view_dialog style; no constructor accepts a different theme.
        super(context, R.style.view_dialog);
    }

    /**
     * Each setter stores its value and returns the builder, so calls can be chained in any order
     * before create.
     */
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

        /**
         * 标题
         */
        public Builder setSet(String set) {
            this.set = set;
            return this;
        }

        /**
         * 副标题，空串时不显示
         */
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

        public AbnormalDialog create() {
            AbnormalDialog dialog = new AbnormalDialog(context);
            // Inflated with a null parent, so the layout parameters of the XML root are not
            // applied here.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_abnormal, null);
            AbnormalDialogHelper.bind(dialog, layout, set, title, contentView,
                    positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }
}
