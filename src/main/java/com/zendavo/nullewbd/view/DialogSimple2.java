/*
 * Shows a non-cancelable dialog with a grid password entry, a per-second countdown in the title,
 * and alternate layouts picked by an integer state. Filling the grid to its maximum length stores
 * the password and calls doConfirm. The listener can then read it with getLock_pwd, along with the
 * host code and addresses set by the caller. setState switches among the failure, running, normal
 * and danger layouts. The normal state clears the grid and restarts a 60-second countdown on a
 * shared scheduled executor, and the dialog dismisses itself when the countdown reaches zero.
 */
package com.zendavo.nullewbd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.AppExecutors;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DialogSimple2 extends Dialog {
    Activity activity;
    TextView set;
    GridPasswordView pswview;
    int time;
    TimerTask timerTask;
    private String lock_longAddress;
    private String lock_shortAddress;
    private String lock_hostCode;
    private Button btn_positive;
    private Button btn_nagetive;
    private ImageView iv_cancel;
    private View view;
    private Context context;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private ScheduledFuture<?> scheduledFuture;
    private WifiPoint point;
    private ClickListenerInterface clickListenerInterface;

    /**
     * Read only by setView. Assigning through setState is what updates the layout, so writing the
     * field alone would leave the views stale.
     */
    private int state = 1;//-1失败、0执行中、1正常、2危险

    /**
     * Starts empty and is overwritten on every change in the password grid, so it always holds the
     * grid's current contents.
     */
    private String lock_pwd = "";


    public DialogSimple2(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        setCancelable(false);
        // Inflated in the constructor so setters and setState can touch the views before
        // showDialog attaches them.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);

    }

    public void init() {
        Log.i("TAG", "DialogSimple_init");
        view = LayoutInflater.from(context).inflate(R.layout.dialog_abnormal5, null);
        set = (TextView) view.findViewById(R.id.set);
        btn_positive = (Button) view.findViewById(R.id.positiveButton);
        btn_nagetive = (Button) view.findViewById(R.id.negativeButton);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        pswview = (GridPasswordView) view.findViewById(R.id.pswView);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        // Tapping the layout2 area or the close icon dismisses the dialog directly, without
        // notifying clickListenerInterface.
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_positive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
        btn_nagetive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clickListenerInterface.doCancel(DialogSimple2.this);

            }
        });
        // onChanged keeps lock_pwd in step with every edit. onMaxLength fires once the grid is
        // full and calls doConfirm with this dialog, so the listener can read getLock_pwd.
        pswview.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                lock_pwd = psw;
            }

            @Override
            public void onMaxLength(String psw) {
                lock_pwd = psw;
                clickListenerInterface.doConfirm(DialogSimple2.this);
            }
        });

    }

    public void startTimeCal() {
        // The countdown starts at 60. The task is then scheduled with no initial delay and a fixed
        // delay of 1000 ms, so the title shows 60, 59, and so on down to 1, once a second. On the
        // tick after the last, time is 0: the dialog dismisses, the task cancels, and stopCal
        // stops the schedule.
        activity.runOnUiThread(() -> {
            time = 60;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (time == 0) {
                        dismiss();
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        time = -1;
                        stopCal();
                    } else {
                        // Views may only be touched on the main thread, and this task runs on the
                        // executor, so the title update and the decrement are posted to the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                set.setText("开门，请输入密码（" + time + "s）");
                                time--;
                            }
                        });
                    }
                }
            };
        });
        // Any previous countdown is cancelled before a new one is scheduled, so calling
        // startTimeCal again restarts at 60 rather than running two timers.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopCal() {
        // cancel(true) also interrupts a tick that is running. Does nothing if no countdown has
        // ever been started.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    public DialogSimple2 setTitle(String title) {
        set.setText(title);
        return this;
    }

    public DialogSimple2 setPositiveButtonText(String text) {
        btn_positive.setText(text);
        return this;
    }

    public DialogSimple2 setNevativeButtonText(String text) {
        btn_nagetive.setText(text);
        return this;
    }

    public void showDialog() {
        show();
        // The content width is 80% of the screen width. For example, a 720-pixel screen gives 576
        // pixels, and the height wraps content.
        setContentView(view, new LinearLayout.LayoutParams((int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public DialogSimple2 setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }

    private void setView() {
        // Values other than -1, 0, 1 and 2 match no case and leave the views unchanged.
        switch (state) {
            case -1://失败
                stopCal();
                set.setTextColor(Color.parseColor("#E35744"));
                set.setText("操作失败！");
                iv_cancel.setVisibility(View.GONE);
                pswview.setVisibility(View.GONE);
                btn_positive.setText("重新输入");
                btn_nagetive.setText("取消");
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 0://执行中
                // Stops the countdown so it cannot dismiss the dialog while the running layout is
                // shown.
                stopCal();
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
            case 1://正常
                // No title text is set here, because the countdown started on the next lines
                // writes the title every second.
                pswview.clearPassword();
                set.setTextColor(Color.parseColor("#686868"));
                startTimeCal();
                iv_cancel.setVisibility(View.VISIBLE);
                pswview.setVisibility(View.VISIBLE);
                btn_positive.setText("确认");
                btn_nagetive.setText("取消");
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 2://危险
                stopCal();
                set.setTextColor(Color.parseColor("#E35744"));
                set.setText("确定打开门锁吗？");
                iv_cancel.setVisibility(View.GONE);
                pswview.setVisibility(View.GONE);
                btn_positive.setText("确认打开");
                btn_nagetive.setText("取消");
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;

        }
    }

    public String getLock_pwd() {
        return lock_pwd;
    }

    public void setLock_pwd(String lock_pwd) {
        this.lock_pwd = lock_pwd;
    }


    public String getLock_hostCode() {
        return lock_hostCode;
    }

    public void setLock_hostCode(String lock_hostCode) {
        this.lock_hostCode = lock_hostCode;
    }

    public String getLock_longAddress() {
        return lock_longAddress;
    }

    public void setLock_longAddress(String lock_longAddress) {
        this.lock_longAddress = lock_longAddress;
    }

    public String getLock_shortAddress() {
        return lock_shortAddress;
    }

    public void setLock_shortAddress(String lock_shortAddress) {
        this.lock_shortAddress = lock_shortAddress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Applies the new state to the views at once. States 1 and -1 also start or stop the
        // countdown, so calling this off the main thread touches views from that thread.
        setView();
    }

    public interface ClickListenerInterface {
        void doConfirm(DialogSimple2 dialogSimple2);

        void doCancel(DialogSimple2 dialogSimple2);
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Each button has its own instance, and lastClickTime starts at 0, so its first tap is
            // accepted. Any tap within 2500 ms of the previous accepted one, including one exactly
            // 2500 ms later, is ignored.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

}
