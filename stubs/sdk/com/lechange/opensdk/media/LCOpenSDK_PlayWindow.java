/*
 * Stand-in for the LeChange open SDK's player com.lechange.opensdk.media.LCOpenSDK_PlayWindow.
 * Plain stand-in for a camera: there is no video. The window is a black view added to the given
 * parent; playRtspReal() reports onPlayBegan on the main looper, or onPlayerResult with code "-1"
 * when the token or the device id is empty. stopRtspReal() ends the play, uninitPlayWindow()
 * removes the view.
 */
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class LCOpenSDK_PlayWindow {

    public static final int RESULT_SOURCE_OPENAPI = 99;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LCOpenSDK_EventListener listener;
    private ViewGroup parent;
    private View surface;

    public void initPlayWindow(Context context, ViewGroup parent) {
        this.parent = parent;
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        parent.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    public int playRtspReal(String token, String deviceId, String encryptKey, int channelId, int bateMode) {
        mainHandler.removeCallbacksAndMessages(null);
        final boolean ok = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId);
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onPlayBegan(0);
            } else {
                listener.onPlayerResult(0, "-1", RESULT_SOURCE_OPENAPI);
            }
        });
        return ok ? 0 : -1;
    }

    public int stopRtspReal() {
        mainHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void uninitPlayWindow() {
        stopRtspReal();
        if (parent != null && surface != null) {
            parent.removeView(surface);
        }
        parent = null;
        surface = null;
        listener = null;
    }
}
