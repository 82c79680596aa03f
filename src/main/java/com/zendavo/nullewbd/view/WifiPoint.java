/*
 * Pulses five dots in turn, each growing to 1.5 times its size and back over one second, then
 * leaves one idle tick after the last dot. Construction inflates the layout, finds the dots and
 * builds one AnimatorSet per dot. start() schedules a one-second repeating task on the shared
 * scheduled executor, and its ticks post to the UI thread, while cancel() stops the schedule and
 * the sets. The index field holds the position in the sequence and start() never resets it, so a
 * restart resumes where the last run stopped. setActivity must be called first.
 */
package com.zendavo.nullewbd.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.AppExecutors;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WifiPoint extends FrameLayout {
    Context context;
    Activity activity;

    int index = 2;
    int time = 30;
    boolean isFirst = true;


    ImageView point1, point2, point3, point4, point5;
    /**
     * animatorSetN drives pointN.
     */
    AnimatorSet animatorSet1, animatorSet2, animatorSet3, animatorSet4, animatorSet5;


    public WifiPoint(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WifiPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WifiPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initView() {
        View view = View.inflate(context, R.layout.wifi_point_view, null);
        point1 = view.findViewById(R.id.point1);
        point2 = view.findViewById(R.id.point2);
        point3 = view.findViewById(R.id.point3);
        point4 = view.findViewById(R.id.point4);
        point5 = view.findViewById(R.id.point5);

        initAnim();

        addView(view);
    }

    /**
     * Each set plays its scaleX and scaleY animators together, so a dot grows evenly. The 1000 ms
     * duration matches the tick period, so roughly one dot is mid-pulse at a time.
     */
    private void initAnim() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(point1, "scaleX", 1.f, 1.5f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(point1, "scaleY", 1.f, 1.5f, 1f);
        animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1).with(animator2);
        animatorSet1.setDuration(1000);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(point2, "scaleX", 1.f, 1.5f, 1f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(point2, "scaleY", 1.f, 1.5f, 1f);
        animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator3).with(animator4);
        animatorSet2.setDuration(1000);


        ObjectAnimator animator5 = ObjectAnimator.ofFloat(point3, "scaleX", 1.f, 1.5f, 1f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(point3, "scaleY", 1.f, 1.5f, 1f);
        animatorSet3 = new AnimatorSet();
        animatorSet3.play(animator5).with(animator6);
        animatorSet3.setDuration(1000);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(point4, "scaleX", 1.f, 1.5f, 1f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(point4, "scaleY", 1.f, 1.5f, 1f);
        animatorSet4 = new AnimatorSet();
        animatorSet4.play(animator7).with(animator8);
        animatorSet4.setDuration(1000);

        ObjectAnimator animator9 = ObjectAnimator.ofFloat(point5, "scaleX", 1.f, 1.5f, 1f);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(point5, "scaleY", 1.f, 1.5f, 1f);
        animatorSet5 = new AnimatorSet();
        animatorSet5.play(animator9).with(animator10);
        animatorSet5.setDuration(1000);
    }


    private ScheduledFuture<?> scheduledFuture;
    private TimerTask timerTask;

    /**
     * Requires a non-null activity, since the task is built inside runOnUiThread.
     */
    public void start() {
        activity.runOnUiThread(() -> {

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Index 5 is the pause step: this tick starts nothing and only wraps the
                    // counter to 0, so one cycle is six ticks, about six seconds.
                    if(index==5)
                        index = 0;
                    else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Index n starts the set of dot n+1. From the initial value 2,
                                // ticks fire point3, point4 and point5, pause, then point1 through
                                // point5 and pause again.
                                if (index == 2) {
                                    animatorSet3.start();
                                } else if (index == 3) {
                                    animatorSet4.start();
                                } else if (index == 4) {
                                    animatorSet5.start();
                                } else if (index == 0) {
                                    animatorSet1.start();
                                } else if (index == 1) {
                                    animatorSet2.start();
                                }
                                // Advanced after the start, so the next tick moves to the
                                // following dot; after point5 it reaches 5.
                                index++;
                            }
                        });
                    }
                }
            };
        });

        // Cancelling an earlier schedule stops repeated start() calls from stacking tick loops.
        if (null != scheduledFuture)
            scheduledFuture.cancel(true);
        // The first tick runs at once, and each later one follows a one-second gap.
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the schedule and every dot's set. The index is left as it was, so the next start()
     * resumes at the following dot.
     */
    public void cancel() {
        if (null != scheduledFuture)
            scheduledFuture.cancel(true);
        if (null != timerTask)
            timerTask.cancel();

        animatorSet1.cancel();
        animatorSet2.cancel();
        animatorSet3.cancel();
        animatorSet4.cancel();
        animatorSet5.cancel();
    }
}
