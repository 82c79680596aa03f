/*
 * Shows a form with three text fields and two buttons and passes the trimmed texts of the fields
 * to ClickListenerInterface.doConfirm. Back and outside touches do not close it, so it stays until
 * a listener dismisses it or, with no listener set, the cancel button does. Views are inflated and
 * wired in onCreate, so they exist only once the dialog is first shown.
 */
package com.zendavo.nullewbd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * 手动添加摄像机的表单：昵称、序列号、验证码。“确定”把三项文字（空的为空串）交给监听者 doConfirm，
 * “取消”只通知 doCancel，由调用方关闭。
 */
public class DialogUtils extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm(String camera_name, String device_address, String verfiycode);

        void doCancel();
    }

    private final Context context;
    private ClickListenerInterface clickListenerInterface;

    public DialogUtils(Context context) {
        super(context);
        this.context = context;
        // Back key and outside touches are ignored; only the buttons lead to closing.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);
        setContentView(view);
        final EditText etName = view.findViewById(R.id.et_camera_name);
        final EditText etAddress = view.findViewById(R.id.et_device_address);
        final EditText etCode = view.findViewById(R.id.et_verify_code);
        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        // Confirm never dismisses; the listener decides, for example after checking the input, and
        // with no listener the button does nothing. Texts are trimmed, so "  AB12 " arrives as
        // "AB12".
        confirm.setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm(etName.getText().toString().trim(),
                        etAddress.getText().toString().trim(), etCode.getText().toString().trim());
            }
        });
        // Unlike confirm, cancel falls back to dismissing when no listener is set.
        cancel.setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel();
            } else {
                dismiss();
            }
        });

        //宽度设为屏幕的0.8，居中显示
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: 864 pixels on a 1080-pixel-wide screen.
        lp.width = (int) (dm.widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
