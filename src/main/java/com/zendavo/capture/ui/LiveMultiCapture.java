/*
 * Runs a pgLibLiveMultiCapture session that captures audio for a room on a live service and
 * reports session events to an optional LiveMultiCaptureCallback. The constructors check the
 * native plugin and register the event listener. open logs in through Initialize and starts audio.
 * close does not stop at once: it schedules the stop one second later on a Handler, and an open
 * that comes before that second runs the stop immediately and then starts again. Login, Logout,
 * RenderJoin and RenderLeave events become callback calls. A failure goes to the callback when one
 * is set and is thrown otherwise.
 */
package com.zendavo.capture.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.briletor.android.livemulti.pgLibLiveMultiCapture;
import com.briletor.plugin.lib.pgLibJNINode;

import java.net.ConnectException;
import java.util.UUID;

/**
 * 视频直播
 */
public class LiveMultiCapture {
    private Context mContext;
    private LiveMultiCaptureCallback callback;

    // 服务URL
    private String mServiceUrl;

    // 房间ID
    private String mRoomId;

    // 录像、直播采集接口对象变量
    private pgLibLiveMultiCapture m_Live = new pgLibLiveMultiCapture();

    // 事件处理对象变量
    private pgLibLiveMultiCapture.OnEventListener m_OnEvent = (act, data, render) -> {
        // Dispatches on the event name. Whatever branch is taken, the event is logged at the end.
        if (act.equals("VideoStatus")) {
        } else if (act.equals("Notify")) {
            String strText = "Receive notify: data=" + data;
        } else if (act.equals("RenderJoin")) {
            String strText = "Render join: render=" + render;
            if (callback != null) {
                callback.join(render);
            }
            // Walks the render list from index 0 until RenderEnum returns an empty string. For
            // example, with renders at indices 0 and 1 and "" at index 2, two lines are logged.
            int iCnt = 0;
            while (true) {
                String strRenID = m_Live.RenderEnum(iCnt);
                if (strRenID.equals("")) {
                    break;
                } else {
                    String strText1 = "RenderEnum: Index=" + iCnt + ", RenID=" + strRenID;
                    Log.d("pgLiveCapture", strText1);
                }
                iCnt++;
            }
        } else if (act.equals("RenderLeave")) {
            String strText = "Render leave: render=" + render;
            if (callback != null) {
                callback.leave(render);
            }
            int iCnt = 0;
            while (true) {
                String strRenID = m_Live.RenderEnum(iCnt);
                if (strRenID.equals("")) {
                    break;
                } else {
                    String strText1 = "RenderEnum: Index=" + iCnt + ", RenID=" + strRenID;
                    Log.d("pgLiveCapture", strText1);
                }
                iCnt++;
            }
        } else if (act.equals("Login")) {
            // Login data "0" means success and reports mRoomId, which may have been generated by
            // LiveStart. Any other value is wrapped in a ConnectException for the callback.
            if (data.equals("0")) {
                if (callback != null) {
                    callback.createSuccess(mRoomId);
                }
            } else {
                if (callback != null) {
                    callback.error(new ConnectException("Login failed, error=" + data));
                }
                String strText = "Login failed, error=" + data;
            }
        } else if (act.equals("Logout")) {
            // A Logout event from the library is the only thing that calls the callback's close.
            if (callback != null) {
                callback.close();
            }
        } else if (act.equals("Connect")) {
        } else if (act.equals("Disconnect")) {
        } else if (act.equals("Offline")) {
        } else if (act.equals("RecordStopVideo")) {
            String strText = "Record stop video: " + data;
        } else if (act.equals("RecordStopAudio")) {
            String strText = "Record stop audio: " + data;
        } else if (act.equals("ForwardAllocReply")) {
            String strText = "Forward alloc relpy: error=" + data;
        } else if (act.equals("ForwardFreeReply")) {
            String strText = "Forward free relpy: error=" + data;
        } else if (act.equals("VideoCamera")) {
            String strText = "The picture is save to: " + data;
        } else if (act.equals("SvrNotify")) {
            String strText = "Receive server notify: " + data;
        }

        Log.d("pgLiveMultiCapture", "OnEvent: Act=" + act + ", Data=" + data + ", Render=" + render);
    };

    // 视频窗口对象变量
    SurfaceView m_Wnd = null;

    // Delayed stop posted by close, still waiting to run
    private Handler mStopHandler;
    /**
     * Non-null only between close and the moment the delayed stop either runs or is cancelled by
     * open. open relies on it to tell whether a stop is still pending.
     */
    private Runnable mPendingStop;

    public LiveMultiCapture(Context context, String serviceUrl) {
        mContext = context;
        mServiceUrl = serviceUrl;
        init();
    }

    public LiveMultiCapture(Context context, String serviceUrl, String roomId) {
        mContext = context;
        mServiceUrl = serviceUrl;
        mRoomId = roomId;
        init();
    }

    /**
     * Initializes the native node and cleans it up right away, keeping only the result. On
     * failure, the error goes to the callback if one is set; otherwise it is thrown.
     */
    private boolean checkPlugin() {
        if (pgLibJNINode.Initialize(mContext)) {
            pgLibJNINode.Clean();
            return true;
        } else {
            RuntimeException exception = new RuntimeException("pgliblivemulti init fail!");
            if (callback != null) {
                callback.error(exception);
                return false;
            } else {
                throw exception;
            }
        }
    }


    /**
     * When the URL is empty or Initialize fails, the error goes to the callback and the method
     * returns early. Capture does not start and m_Wnd stays as it was.
     */
    private void LiveStart() {
        // 检测服务URL地址是否为空
        if (TextUtils.isEmpty(mServiceUrl)) {
            if (callback != null) {
                callback.error(new RuntimeException("service url is null!"));
            } else {
                throw new RuntimeException("service url is null!");
            }
            return;
        }

        if (mRoomId == null) {
            // A generated id is the UUID's 32 hex digits with the dashes removed. It is kept in
            // the field, so later opens reuse it and createSuccess reports it.
            mRoomId = UUID.randomUUID().toString().replaceAll("-", "");
        }

        // Any nonzero return is an error, and its code is copied into the exception message.
        int iErr = m_Live.Initialize(mRoomId, "", mServiceUrl, "", 2, "(Debug){1}", mContext);
        if (iErr != 0) {
            if (callback != null) {
                callback.error(new RuntimeException("Live.Initialize failed! iErr=" + iErr));
            } else {
                throw new RuntimeException("Live.Initialize failed! iErr=" + iErr);
            }
            return;
        }

        // 获取视频窗口对象
        m_Wnd = m_Live.CameraViewGet();
        // The camera view is hidden and is not added to any layout. Only audio capture is started.
        m_Wnd.setVisibility(View.GONE);

        // 开始音频采集
        m_Live.AudioStart(0, "");
    }

    /**
     * Audio and video on channel 0 are always stopped. The view is released and Clean runs only
     * when m_Wnd was set by a successful LiveStart, so a second call does nothing more than stop
     * the channels.
     */
    private void LiveStop() {
        // 停止音频采集
        m_Live.AudioStop(0);

        // 停止视频采集
        m_Live.VideoStop(0);

        // 删除显示窗口
        if (m_Wnd != null) {
            // 释放视频采集
            m_Live.CameraViewRelease();
            m_Wnd = null;

            // 清理瞄点采集
            m_Live.Clean();
        }
    }

    public void setCallback(LiveMultiCaptureCallback listener) {
        callback = listener;
    }

    /**
     * init runs only from the constructors, before setCallback can be called, so a plugin failure
     * here is thrown out of the constructor.
     */
    private void init() {
        if (!checkPlugin())
            return;

        m_Live.SetEventListener(m_OnEvent);
    }

    public LiveMultiCapture open() {
        // A stop is still pending from close, so it is cancelled and run now. This tears down the
        // previous session before Initialize is called again.
        if (mPendingStop != null) {
            mStopHandler.removeCallbacks(mPendingStop);
            mPendingStop = null;
            LiveStop();
        }
        LiveStart();
        return this;
    }

    public void close() {
        if (mPendingStop != null) {
            mStopHandler.removeCallbacks(mPendingStop);
        }
        // The earlier pending stop was removed from the old Handler first. The new Handler uses
        // the calling thread's Looper, so close must be called on a thread that has one.
        mStopHandler = new Handler();
        mPendingStop = () -> {
            // Clears the pending marker before stopping, so an open that comes afterwards does not
            // stop a second time.
            mPendingStop = null;
            LiveStop();
        };
        mStopHandler.postDelayed(mPendingStop, 1000 * 1);
    }

    /**
     * Takes effect at the next open, because LiveStart reads the field only at that point.
     */
    public LiveMultiCapture setServiceUrl(@NonNull String serviceUrl) {
        this.mServiceUrl = serviceUrl;
        return this;
    }

    /**
     * Replaces any id generated earlier; the next open logs in to this room.
     */
    public LiveMultiCapture setRoomId(@NonNull String roomId) {
        this.mRoomId = roomId;
        return this;
    }
}
