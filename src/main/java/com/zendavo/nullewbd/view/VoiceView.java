/*
 * Animates eleven vertical bars as a voice-level wave that ripples outwards from the centre bar.
 * Each constructor inflates the layout, finds the bars and builds one 800 ms scaleY animator per
 * bar. start() then schedules a repeating task on the shared scheduled executor. Each tick posts
 * to the UI thread and starts the next ring of bars. cancel() stops the schedule and all the
 * animators, and setActivity must be called before start(), since every tick goes through that
 * activity.
 */
package com.zendavo.nullewbd.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.AppExecutors;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VoiceView extends FrameLayout {
    Context context;
    Activity activity;

    int index = 2;
    int time = 30;
    boolean isFirst = true;


    /**
     * Bars in layout order: view6 is the centre and viewN mirrors view(12-N).
     */
    View view1, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11;
    ObjectAnimator animator1, animator2, animator3, animator4, animator5, animator6, animator7, animator8, animator9, animator10, animator11;


    public VoiceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shared by all three constructors: the bars are looked up and their animators built before
     * the inflated layout is attached.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.voice_view, null);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);
        view5 = view.findViewById(R.id.view5);
        view6 = view.findViewById(R.id.view6);
        view7 = view.findViewById(R.id.view7);
        view8 = view.findViewById(R.id.view8);
        view9 = view.findViewById(R.id.view9);
        view10 = view.findViewById(R.id.view10);
        view11 = view.findViewById(R.id.view11);


        initAnim();

        addView(view);
    }

    /**
     * Each bar stretches to its peak height and back over 800 ms. The peaks mirror around the
     * centre (2.5, 1.85, 1.5, 1.3, 1.5 on each side and 1.2 in the middle), so the outermost bars
     * swing furthest.
     */
    private void initAnim() {
        animator1 = ObjectAnimator.ofFloat(view1, "scaleY", 1f, 2.5f, 1f);
        animator1.setDuration(800);

        animator2 = ObjectAnimator.ofFloat(view2, "scaleY", 1f, 1.85f, 1f);
        animator2.setDuration(800);

        animator3 = ObjectAnimator.ofFloat(view3, "scaleY", 1f, 1.5f, 1f);
        animator3.setDuration(800);

        animator4 = ObjectAnimator.ofFloat(view4, "scaleY", 1f, 1.3f, 1f);
        animator4.setDuration(800);

        animator5 = ObjectAnimator.ofFloat(view5, "scaleY", 1f, 1.5f, 1f);
        animator5.setDuration(800);

        animator6 = ObjectAnimator.ofFloat(view6, "scaleY", 1f, 1.2f, 1f);
        animator6.setDuration(800);

        animator7 = ObjectAnimator.ofFloat(view7, "scaleY", 1f, 1.5f, 1f);
        animator7.setDuration(800);

        animator8 = ObjectAnimator.ofFloat(view8, "scaleY", 1f, 1.3f, 1f);
        animator8.setDuration(800);

        animator9 = ObjectAnimator.ofFloat(view9, "scaleY", 1f, 1.5f, 1f);
        animator9.setDuration(800);

        animator10 = ObjectAnimator.ofFloat(view10, "scaleY", 1f, 1.85f, 1f);
        animator10.setDuration(800);

        animator11 = ObjectAnimator.ofFloat(view11, "scaleY", 1f, 2.5f, 1f);
        animator11.setDuration(800);
    }


    /**
     * Handle of the running repeat schedule, kept so a later start() or cancel() can stop it.
     */
    private ScheduledFuture<?> scheduledFuture;
    private TimerTask timerTask;

    /**
     * Restarts the wave from the centre; a null activity here throws.
     */
    public void start() {
        activity.runOnUiThread(() -> {
            // 5 selects the centre-bar step, so every start begins from the middle.
            VoiceView.this.index = 5;

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After the outermost pair the counter sits at -1, and wrapping it
                            // here lets the same tick fire the centre again. Example: ticks 0 to 5
                            // fire bar 6, then 5 and 7, 4 and 8, 3 and 9, 2 and 10, 1 and 11; tick
                            // 6 wraps and fires bar 6, so a cycle is six ticks.
                            if (index == -1)
                                index = 5;
                            if (index == 5) {
                                animator6.start();
                                index--;
                            } else if (index == 4) {
                                animator5.start();
                                animator7.start();
                                index--;
                            } else if (index == 3) {
                                animator4.start();
                                animator8.start();
                                index--;
                            } else if (index == 2) {
                                animator3.start();
                                animator9.start();
                                index--;
                            } else if (index == 1) {
                                animator2.start();
                                animator10.start();
                                index--;
                            } else if (index == 0) {
                                animator1.start();
                                animator11.start();
                                index--;
                            }
                        }
                    });
                }
            };
        });

        // Cancelling an earlier schedule keeps repeated start() calls from running several tick
        // loops at once.
        if (null != scheduledFuture)
            scheduledFuture.cancel(true);
        // The first tick runs at once and each later one 200 ms after the previous finishes. A
        // tick only posts work, so rings start about 200 ms apart, about four 800 ms animations
        // overlap, and a full cycle takes about 1200 ms.
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Interrupts the schedule if it is running, then stops every bar; both handles are
     * null-checked for calls made before start().
     */
    public void cancel() {
        if (null != scheduledFuture)
            scheduledFuture.cancel(true);
        if (null != timerTask)
            timerTask.cancel();
        animator1.cancel();
        animator2.cancel();
        animator3.cancel();
        animator4.cancel();
        animator5.cancel();
        animator6.cancel();
        animator7.cancel();
        animator8.cancel();
        animator9.cancel();
        animator10.cancel();
        animator11.cancel();
    }
}
