/*
 * Shows a non-cancelable form with five text fields for adding a device. On Confirm it passes the
 * fields' text to a caller-supplied ClickListenerInterface, and on Cancel it calls doCancel.
 * onCreate runs on the first show and calls init, which inflates the layout and binds the fields,
 * so the EditText fields stay null until then. Both buttons go through NoDoubleClickListener,
 * which drops taps that come within 2.5 seconds of an accepted tap. The window is centered and
 * sized to 80% of the screen width.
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

public class DialogLCUtils extends Dialog {
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private EditText etCode;
    private EditText etId;
    private EditText etName;
    private EditText etInitCode;
    private EditText etSsid;

    public DialogLCUtils(Context context) {
        super(context);
        this.context = context;
        // Back presses and outside taps cannot close the dialog, and this class never calls
        // dismiss, so closing is left to the code behind the listener callbacks or to other
        // callers.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // requestFeature must run before any content is added. init's setContentView comes after
        // it here, which is why init is called from onCreate and not from the constructor.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dielog, null);
        setContentView(view);
        TextView Confirm = (TextView) view.findViewById(R.id.confirm);
        TextView Cancel = (TextView) view.findViewById(R.id.cancel);
        etName = (EditText) view.findViewById(R.id.device_add_name);
        etId = (EditText) view.findViewById(R.id.device_add_id);
        etCode = (EditText) view.findViewById(R.id.device_add_code);
        etInitCode = (EditText) view.findViewById(R.id.device_init_code);
        etSsid = (EditText) view.findViewById(R.id.device_ssid_pwd);

        // Reads all five fields at tap time, so untouched fields arrive as empty strings.
        // setClicklistener must have been called before the first tap, because
        // clickListenerInterface is used without a null check.
        Confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String sName = etName.getText().toString();
                String sId = etId.getText().toString();
                String sCode = etCode.getText().toString();
                String sSsidPwd = etSsid.getText().toString();
                String sInitCode = etInitCode.getText().toString();
                clickListenerInterface.doConfirm(sName, sId, sCode, sSsidPwd, sInitCode);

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
        // The cast truncates to whole pixels. For example, a 1080-pixel-wide screen gives 864 and
        // a 720-pixel one gives 576.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only works once the dialog has been shown, since etCode is assigned in init during onCreate.
     */
    public void setGone() {
        etCode.setVisibility(View.GONE);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void showInputMethod() {
        // Does nothing before the first show, while the fields are still unbound.
        if (etName != null) {
            // toggleSoftInput on the next line flips the keyboard state, so calling this while the
            // keyboard is already up can hide it.
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etName.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    public interface ClickListenerInterface {
        void doConfirm(String sName, String sId, String sCode, String sSsidPwd, String sInitCode);

        void doCancel();
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Each listener instance keeps its own lastClickTime, so Confirm and Cancel are
            // throttled separately. Because lastClickTime starts at 0, the first tap passes. After
            // a tap accepted at time T, a tap at T+2000 is dropped, T+2500 is also dropped because
            // the test is strict, and T+2600 is accepted and becomes the new T.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

}
