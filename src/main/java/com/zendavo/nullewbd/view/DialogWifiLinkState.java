/*
 * Shows a non-cancelable progress dialog with three states: connecting with a pulsing point
 * animation, success, and failure. The view is inflated and wired in the constructor; setState
 * stores the state and showState then switches text, buttons and animation on the UI thread. The
 * positive button only notifies doConfirm, while the negative button notifies doCancel or
 * dismisses when no listener is set. dismiss and cancelPoint both stop the animation.
 */
package com.zendavo.nullewbd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
 * 设备直连配网的进度框：状态 0 连接中（跳动的圆点，只能取消），1 成功（“完成”），2 失败（“重试”/“取消”）。
 * 右边按钮交给监听者 doConfirm，左边“取消”交给 doCancel，由调用方决定关闭或重试。
 * setState 可在任意线程调用，界面在主线程更新。
 */
public class DialogWifiLinkState extends Dialog {

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private final Context context;
    private final Activity activity;
    private final View view;
    private final TextView set;
    private final WifiPoint point;
    private final Button btnPositive;
    private final Button btnNegative;
    private ClickListenerInterface clickListenerInterface;
    /**
     * 0 connecting, 1 success, 2 failure; showState treats every other value like 0.
     */
    private int state = 0;

    public DialogWifiLinkState(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        // Back and outside touches do not close it; only the buttons and the caller do.
        setCancelable(false);
        // showState is not run here, so until the first setState the layout's own initial text and
        // visibility are shown.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_link_state, null);
        set = view.findViewById(R.id.set);
        point = view.findViewById(R.id.wifi_point);
        point.setActivity(activity);
        btnPositive = view.findViewById(R.id.positiveButton);
        btnNegative = view.findViewById(R.id.negativeButton);
        // With no listener this button does nothing, so closing after success or retrying after
        // failure needs a listener.
        btnPositive.setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
        });
        btnNegative.setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel();
            } else {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);
        // The view was built in the constructor, so a state set before show is already applied to
        // it.
        setContentView(view);
        //宽度设为屏幕的0.8，居中显示
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void showDialog() {
        show();
    }

    /**
     * 0：连接中；1：成功；2：失败
     */
    public void setState(int state) {
        this.state = state;
        // Callable from a worker thread; the views change only on the UI thread. showState reads
        // the field when the runnable runs, so two quick calls both show the later state.
        activity.runOnUiThread(this::showState);
    }

    /**
     * Each branch sets the visibility of both buttons and the point, so switching between states
     * in any order leaves nothing from the previous state showing.
     */
    private void showState() {
        switch (state) {
            case 1:
                point.cancel();
                point.setVisibility(View.GONE);
                set.setText(R.string.view_wifi_link_success);
                btnPositive.setText(R.string.view_done);
                btnPositive.setVisibility(View.VISIBLE);
                btnNegative.setVisibility(View.GONE);
                break;
            case 2:
                point.cancel();
                point.setVisibility(View.GONE);
                set.setText(R.string.view_wifi_link_failure);
                btnPositive.setText(R.string.view_retry);
                btnPositive.setVisibility(View.VISIBLE);
                btnNegative.setVisibility(View.VISIBLE);
                break;
            // Also used for 0 and any unknown value: only the negative button is offered while
            // connecting.
            default:
                set.setText(R.string.view_wifi_linking);
                point.setVisibility(View.VISIBLE);
                point.start();
                btnPositive.setVisibility(View.GONE);
                btnNegative.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 停下圆点动画（页面销毁时调用）
     */
    public void cancelPoint() {
        // Stops the animation without closing the dialog.
        point.cancel();
    }

    @Override
    public void dismiss() {
        point.cancel();
        super.dismiss();
    }
}
