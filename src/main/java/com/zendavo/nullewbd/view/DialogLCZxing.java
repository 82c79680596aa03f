/*
 * Shows a non-cancelable dialog that displays two values fixed at construction and collects a
 * name, an SSID password and an init code. Confirm passes those three strings to a caller-supplied
 * ClickListenerInterface, and Cancel calls doCancel. onCreate sets the window features and then
 * runs init, which inflates the layout, fills the two read-only labels and binds the inputs. Taps
 * on both buttons are throttled by NoDoubleClickListener, and the window is centered at 80% of the
 * screen width.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

import java.util.Calendar;

public class DialogLCZxing extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private EditText etInitCode;
    private EditText etName;
    private EditText etSsidPwd;
    private String id;
    private String code;

    /**
     * code and id are only read in init, so they must be final by the time show is first called.
     * Changing them later has no effect on the labels.
     */
    public DialogLCZxing(Context context, String code, String id) {
        super(context);
        this.context = context;
        setCancelable(false);
        this.code = code;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Must precede setContentView in init, because window features cannot be requested once
        // content exists.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.zxing_dielog, null);
        setContentView(view);
        TextView Confirm = (TextView) view.findViewById(R.id.zxing_confirm);
        TextView Cancel = (TextView) view.findViewById(R.id.zxing_cancel);

        TextView tvCode = (TextView) view.findViewById(R.id.zxing_code);
        TextView tvId = (TextView) view.findViewById(R.id.zxing_id);
        // String concatenation turns a null code or id into the text "null" instead of failing.
        tvCode.setText("序列号:" + code);
        tvId.setText("验证码:" + id);
        etName = (EditText) view.findViewById(R.id.zxing_device_name);
        etSsidPwd = (EditText) view.findViewById(R.id.zxing_ssid_pwd);
        etInitCode = (EditText) view.findViewById(R.id.zxing_init_code);

        Confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Field text is read when the tap happens, so it reflects whatever the user typed
                // last. clickListenerInterface has to be set through setClicklistener beforehand.
                String sName = etName.getText().toString();
                String sSsidPwd = etSsidPwd.getText().toString();
                String sInitCode = etInitCode.getText().toString();
                clickListenerInterface.doConfirm(sName, sSsidPwd, sInitCode);

            }
        });

        Cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clickListenerInterface.doCancel();
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕解析度
        // For example, 1440 × 0.8 = 1152 pixels. A fractional result is cut off by the int cast.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void showInputMethod() {
        // etName is null until onCreate has run, so calls made before the first show are ignored.
        if (etName != null) {
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            // After focus moves to the name field, toggleSoftInput switches the keyboard. It shows
            // the keyboard if hidden and may hide it if already visible.
            etName.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    public interface ClickListenerInterface {
        void doConfirm(String sName, String sSsidPwd, String sInitCode);

        void doCancel();
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // lastClickTime starts at 0, so the first tap always passes. Each button gets its own
            // instance and its own timer. With the strict comparison, a second tap exactly 2500 ms
            // after an accepted one is still ignored, while one at 2501 ms goes through and resets
            // the timer.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

}
