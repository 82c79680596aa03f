/*
 * Builds a confirmation dialog from the dialog_abnormal3 layout with the view_dialog style.
 * Builder collects a one-line message and the text and listener of each of two buttons. create()
 * hands them to AbnormalDialogHelper.bind, which fills the layout, wires the buttons and sizes the
 * window.
 */
package com.zendavo.nullewbd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zendavo.nullewbd.R;

/**
 * 删除确认对话框：红色警示的一句提示（setSet，如“确认删除”）和左右两个按钮（左 positive，右 negative），
 * 按钮只调用监听者。
 */
public class AbnormalDialog3 extends Dialog {

    public AbnormalDialog3(Context context) {
        super(context, R.style.view_dialog);
    }

    /**
     * Setters only store values and nothing is inflated until create(), so setters may run in any
     * order and each create() call builds a separate dialog.
     */
    public static class Builder {
        private final Context context;
        private String set;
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

        /**
         * Title and content view are passed as null, so the helper hides those slots if the layout
         * has them; a button whose text was never set stays hidden.
         */
        public AbnormalDialog3 create() {
            AbnormalDialog3 dialog = new AbnormalDialog3(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_abnormal3, null);
            AbnormalDialogHelper.bind(dialog, layout, set, null, null,
                    positiveText, positiveListener, negativeText, negativeListener);
            return dialog;
        }
    }
}
