/*
 * Shows a voice prompt dialog with a status line, a press-and-hold speak button, a close icon and
 * a sound wave animation. The layout is inflated and wired in the constructor, so setState and
 * startVoice work before the dialog is first shown; onCreate only styles the window and installs
 * that view. Long press and close are forwarded to ClickListenerInterface. dismiss and destroyIat
 * both stop the wave animation through stopVoice.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * 语音对话框（悬浮按钮点开）：状态 0 提示“长按说话”，长按按钮交给监听者 doLongClick（调用方随即置状态 1），
 * 状态 1 显示“正在聆听”；startVoice 起动声波动画表示话筒已开。右上角关闭交给监听者 doCancel。
 * 语音识别本身属于厂商语音 SDK，不在本构建内：这里只显示状态，没有识别结果。
 */
public class DialogSpeech extends Dialog {

    /**
     * Each callback receives this dialog so the caller can change its state or dismiss it.
     */
    public interface ClickListenerInterface {
        void doCancel(DialogSpeech dialogSpeech);

        void doLongClick(DialogSpeech dialogSpeech);
    }

    private final Context context;
    private final Activity activity;
    private final View view;
    private final TextView set;
    private final VoiceView voiceView;
    private ClickListenerInterface clickListenerInterface;
    /**
     * Status shown in the text line: 1 shows the listening text, any other value the ready prompt.
     */
    private int state = 0;
    /**
     * Whether the wave animation was started, so stopVoice cancels it only once per start.
     */
    private boolean voiceOn = false;

    public DialogSpeech(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_speech, null);
        set = view.findViewById(R.id.set);
        voiceView = view.findViewById(R.id.voiceView);
        voiceView.setActivity(activity);
        Button btSpeak = view.findViewById(R.id.bt_speak);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        // Returning true consumes the long press, so no ordinary click follows it.
        btSpeak.setOnLongClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doLongClick(DialogSpeech.this);
            }
            return true;
        });
        // Without a listener the close icon simply dismisses the dialog.
        ivCancel.setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel(DialogSpeech.this);
            } else {
                dismiss();
            }
        });
        // Puts the ready text in place before any state change.
        showState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature 须在设置内容之前
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so only the layout's own drawing shows.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);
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

    /**
     * 0：等待说话；1：正在聆听
     */
    public void setState(int state) {
        this.state = state;
        // The field is written on the calling thread and the text is updated on the UI thread, so
        // worker threads may call this; on the UI thread it runs at once.
        activity.runOnUiThread(this::showState);
    }

    private void showState() {
        set.setText(state == 1 ? R.string.view_speech_listening : R.string.view_speech_ready);
    }

    public void showDialog() {
        show();
    }

    /**
     * 打开话筒：起动声波动画
     */
    public void startVoice() {
        activity.runOnUiThread(() -> {
            voiceOn = true;
            voiceView.setVisibility(View.VISIBLE);
            voiceView.start();
        });
    }

    @Override
    public void dismiss() {
        // Stops the wave animation whenever the dialog closes.
        stopVoice();
        super.dismiss();
    }

    /**
     * 页面销毁时调用：停下动画，释放语音相关的东西
     */
    public void destroyIat() {
        // Only stops the animation; the dialog is not dismissed.
        stopVoice();
    }

    private void stopVoice() {
        if (voiceOn) {
            voiceOn = false;
            voiceView.cancel();
        }
    }
}
