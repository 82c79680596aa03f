/*
 * Builds a non-cancelable two-button prompt whose title and button labels callers can set through
 * chained setters, then shown with showDialog. The layout is inflated in the constructor, so the
 * setters work before showing. Content is attached only in showDialog after show has triggered
 * onCreate. Each button reports the tap to a ClickListenerInterface and passes the dialog itself,
 * letting the listener close or reuse it. Both buttons are throttled by NoDoubleClickListener.
 */
package com.zendavo.nullewbd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class DialogSimple extends Dialog {
    private Button btn_positive;
    private Button btn_nagetive;
    private TextView set;
    private View view;
    private Context context;
    private TimerTask timerTask;
    private ScheduledFuture<?> scheduledFuture;
    private WifiPoint point;
    private ClickListenerInterface clickListenerInterface;
    private Activity activity;
    private int time;

    public DialogSimple(Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
        // Inflating here, not in onCreate, lets setTitle and the button setters run before the
        // dialog is shown.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Safe to request here because content is not attached until showDialog, which calls
        // setContentView only after show has run onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);

    }

    public void init() {
        Log.i("TAG", "DialogSimple_init");
        view = LayoutInflater.from(context).inflate(R.layout.dialog_abnormal4, null);
        set = (TextView) view.findViewById(R.id.set);
        btn_positive = (Button) view.findViewById(R.id.positiveButton);
        btn_nagetive = (Button) view.findViewById(R.id.negativeButton);
        // Both buttons use clickListenerInterface without a null check, so setClicklistener must
        // come before any tap.
        btn_nagetive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clickListenerInterface.doConfirm(DialogSimple.this);
            }
        });
        btn_positive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clickListenerInterface.doCancel(DialogSimple.this);
            }
        });

    }

    /**
     * Each setter returns this so calls can be chained, for example
     * setTitle(...).setPositiveButtonText(...).showDialog().
     */
    public DialogSimple setTitle(String title) {
        set.setText(title);
        return this;
    }

    public DialogSimple setPositiveButtonText(String text) {
        btn_positive.setText(text);
        return this;
    }

    public DialogSimple setNevativeButtonText(String text) {
        btn_nagetive.setText(text);
        return this;
    }

    public void showDialog() {
        show();
        // The width is 80% of the screen and the height wraps content. On a 1080-pixel screen the
        // width is 864 pixels. Passing params here sizes the content view itself rather than the
        // window.
        setContentView(view, new LinearLayout.LayoutParams((int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public DialogSimple setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
        return this;
    }


    public interface ClickListenerInterface {
        void doConfirm(DialogSimple dialogSimple);

        void doCancel(DialogSimple dialogSimple);
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The first tap passes because lastClickTime begins at 0. A tap within 2500 ms of the
            // last accepted one on the same button is discarded, including one exactly 2500 ms
            // later. Each button's listener has its own timer.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

}
