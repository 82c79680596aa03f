/*
 * Shows the second wizard step, whose confirm button stays disabled until a seven-second countdown
 * finishes; the countdown restarts each time the fragment is shown. A scheduled task ticks once a
 * second on a shared executor and posts label updates to the UI thread. The single scheduledFuture
 * is cancelled on hide, on destroy, when the countdown ends, and before a new one starts.
 */
package com.zendavo.nullewbd.activity.wifisetting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.AppExecutors;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WIFIDirectLinkFragment2 extends Fragment implements View.OnClickListener {
    public static WIFIDirectLinkFragment2 instance;
    Button confirm_btn;
    int time;
    TimerTask timerTask;
    private ScheduledFuture<?> scheduledFuture;

    public static WIFIDirectLinkFragment2 newInstance() {
        if (instance == null) {
            synchronized (WIFIDirectLinkFragment1.class) {
                if (instance == null) {
                    instance = new WIFIDirectLinkFragment2();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_link2, container, false);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable again.
        confirm_btn.setClickable(false);
        return view;
    }

    private void startCal() {
        // onHiddenChanged runs on the UI thread, so this block runs at once and timerTask is set
        // before it is scheduled below.
        getActivity().runOnUiThread(() -> {
            time = 7;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The check runs on the executor thread while the decrement is posted to the
                    // UI thread. Labels show 7 down to 1; once time reaches 0 the button resets
                    // and time becomes -1.
                    if (time == 0) {
                        Log.i("TAG", "time-0");
                        resetBtn();
                        if (timerTask != null)
                            timerTask.cancel();
                        time = -1;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("TAG", "time-" + time);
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
        // The first tick runs at once, then each later tick runs one second after the previous run
        // finishes.
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancelling the future here stops further ticks, including when this is called from the task
     * itself.
     */
    final void resetBtn() {
        Log.i("TAG", "resetBtn");
        getActivity().runOnUiThread(() -> {
            confirm_btn.setText("我知道了");
            confirm_btn.setBackground(getActivity().getResources().getDrawable(R.drawable.button_wifi_bg));
            confirm_btn.setClickable(true);
        });
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing restarts the count from 7, while hiding stops it without touching the label.
        if (!hidden) {
            startCal();
        }else {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // Moves the wizard to step 2.
            MyApplication.getInstance1().getActivity().onItemSelected(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        super.onDestroy();
    }
}
