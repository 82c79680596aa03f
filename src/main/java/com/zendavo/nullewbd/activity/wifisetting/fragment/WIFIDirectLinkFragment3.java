/*
 * Runs the last wizard step. The user joins the device's access point in system settings and waits
 * out a seven-second countdown on the confirm button, then starts sending the stored name and
 * password to the device. A status dialog, recreated each time the fragment is shown, reports
 * progress, and the state field mirrors it: 0 while configuring, 1 on success, 2 on failure or
 * timeout. Dialog buttons call doConfirm and doCancel, which finish the activity or retry
 * depending on that state.
 */
package com.zendavo.nullewbd.activity.wifisetting.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.wifisetting.ApConfigCallBack;
import com.zendavo.nullewbd.activity.wifisetting.ApConfigThread;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.view.DialogWifiLinkState;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WIFIDirectLinkFragment3 extends Fragment implements View.OnClickListener, DialogWifiLinkState.ClickListenerInterface {
    public static WIFIDirectLinkFragment3 instance;
    int time;
    TimerTask timerTask;
    Button confirm_btn;
    TextView title1;
    private ScheduledFuture<?> scheduledFuture;
    private WifiManager mWifiManager;
    DialogWifiLinkState dialog;
    int state;
    /**
     * Returns the same lazy shared instance as the other steps, locking the same class object.
     */
    public static WIFIDirectLinkFragment3 newInstance() {
        if (instance == null) {
            synchronized (WIFIDirectLinkFragment1.class) {
                if (instance == null) {
                    instance = new WIFIDirectLinkFragment3();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_link3, container, false);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        // Set after the listener, which would otherwise leave the button clickable; the grey
        // background marks the button as inactive until the countdown ends.
        confirm_btn.setClickable(false);
        confirm_btn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.button_wifi_bg_grey));
        title1 = view.findViewById(R.id.title1);
        setTitle1();
        // Used to log the current network name when the button is pressed.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return view;
    }

    private void setTitle1() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("3、前往“设置”>“无线局域网”，连接Nulle开头的Wi-Fi，点击前往设置");
        TextPaint paint = new TextPaint();
        paint.bgColor = R.color.home_bg_color;
        // Characters 33 up to but not including 39 become a link that opens system Settings.
        spannableString.setSpan(new clickableSpan(), 33, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title1.setText(spannableString);
        title1.setMovementMethod(LinkMovementMethod.getInstance());//这句必须要有
    }

    /**
     * Link span for the instruction text: a tap opens the system settings screen, and the span is
     * drawn in the home background colour with an underline.
     */
    class clickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View view) {
            Log.i("TAG", "文字跳转");
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getActivity().getResources().getColor(R.color.home_bg_color));
            ds.setUnderlineText(true);
        }
    }

    private void startBtnCal() {

        // onHiddenChanged runs on the UI thread, so this block runs immediately and timerTask
        // exists before it is scheduled below.
        getActivity().runOnUiThread(() -> {
            time = 7;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Labels count 7 down to 1, one per second; when time hits 0 the button
                    // becomes active with its connect label and time is set to -1.
                    if (time == 0) {
                        resetBtn();
                        if (timerTask != null)
                            timerTask.cancel();
                        time = -1;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                confirm_btn.setText("我知道了（" + time + "s）");
                                time--;
                            }
                        });
                    }
                }
            };
        });
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);

    }

    final void resetBtn() {
        getActivity().runOnUiThread(() -> {
            confirm_btn.setText("已连接，开始配置");
            confirm_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.button_wifi_bg));
            confirm_btn.setClickable(true);
        });
        // Stops the ticks once the button is active.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A new dialog is built on every show, and onClick and the callbacks use it, so the
            // fragment must have been shown once before the button is pressed.
            dialog = new DialogWifiLinkState(getContext(), getActivity());
            dialog.setClicklistener(this);
            startBtnCal();
        } else {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // Opens the dialog in state 0 and starts configuration with the values step one saved
            // on the host activity.
            Log.i("TAG", "ssid-" + mWifiManager.getConnectionInfo().getSSID());
            dialog.showDialog();
            dialog.setState(0);
            state=0;
            // connWiFi takes the password first and the name second.
            connWiFi(MyApplication.getInstance1().getActivity().getWifi_pwd(), MyApplication.getInstance1().getActivity().getWifi_Ssid());

        }
    }

    @Override
    public void doConfirm() {
        // On success, confirm closes the dialog and the whole activity; on failure it retries with
        // the same values; in state 0 it does nothing.
        if (state == 1) {
            dialog.dismiss();
            getActivity().finish();
        } else if (state == 2) {
            dialog.setState(0);
            state=0;
            connWiFi(MyApplication.getInstance1().getActivity().getWifi_pwd(), MyApplication.getInstance1().getActivity().getWifi_Ssid());
        }
    }

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog is created only once the fragment has been shown, so it may still be null here.
        if (dialog != null) {
            dialog.cancelPoint();
        }
    }

    private void connWiFi(String pwd, String ssid) {
        // Each outcome sets the dialog and state together so that doConfirm acts on the result the
        // user sees; failure and timeout share state 2.
        ApConfigThread.config(ssid, pwd, new ApConfigCallBack() {
            @Override
            public void onSuccess() {
                    Log.i("TAG", "conn_wifi_success");
                    dialog.setState(1);
                    state=1;

            }

            @Override
            public void onFailure() {
                Log.i("TAG", "conn_wifi_failure");
                    dialog.setState(2);
                    state=2;

            }

            @Override
            public void onTimeout() {
                Log.i("TAG", "conn_wifi_Timeout");
                    dialog.setState(2);
                    state=2;

            }
        });
    }


}
