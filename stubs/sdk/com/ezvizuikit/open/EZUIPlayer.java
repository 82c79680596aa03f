/*
 * Stand-in for the Ezviz UI kit's player view com.ezvizuikit.open.EZUIPlayer. Plain stand-in
 * for a camera: there is no video. The view is an empty RelativeLayout that shows the loading
 * view while "preparing"; setUrl() reports onPrepared(), startPlay() reports onPlaySuccess(), all
 * on the main looper, and getStatus() follows start/stop. An "ezopen://" URL without a serial
 * reports onPlayFail(EZUIError "UE102").
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class EZUIPlayer extends RelativeLayout {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private String url;
    private int status = STATUS_INIT;
    private int surfaceWidth;
    private int surfaceHeight;

    public EZUIPlayer(Context context) {
        super(context);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EZUIPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            if (view.getParent() == null) {
                addView(view);
            }
            view.setVisibility(View.GONE);
        }
    }

    public void setUrl(String url) {
        this.url = url;
        status = STATUS_INIT;
        showLoading(true);
        mainHandler.post(() -> {
            showLoading(false);
            if (callBack == null) {
                return;
            }
            if (!isPlayableUrl(this.url)) {
                callBack.onPlayFail(new EZUIError("UE102"));
            } else {
                callBack.onPrepared();
            }
        });
    }

    public void startPlay() {
        if (!isPlayableUrl(url) || status == STATUS_START) {
            return;
        }
        status = STATUS_START;
        mainHandler.post(() -> {
            if (callBack != null && status == STATUS_START) {
                callBack.onPlaySuccess();
            }
        });
    }

    public void stopPlay() {
        if (status == STATUS_START) {
            status = STATUS_STOP;
        }
    }

    public int getStatus() {
        return status;
    }

    public void releasePlayer() {
        status = STATUS_STOP;
        callBack = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This stub only stores the width and height, and nothing here reads them. The real player
     * sizes its video surface to them.
     */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // ezopen://<verify code>@open.ys7.com/<serial>/<cameraNo>.hd.live
    private static boolean isPlayableUrl(String url) {
        if (url == null || !url.startsWith("ezopen://")) {
            return false;
        }
        String[] parts = url.substring("ezopen://".length()).split("/");
        return parts.length >= 3 && !parts[1].isEmpty() && !"null".equals(parts[1]);
    }

    /**
     * This stub never calls onVideoSizeChange, onPlayTime or onPlayFinish. The real player reports
     * these while video plays.
     */
    public interface EZUIPlayerCallBack {

        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }
}
