/*
 * Runs a pgLibLiveMultiCapture session that captures both video and audio for a call room and
 * reports events to an optional LiveMultiVideoCallCaptureCallback. The constructors check the
 * native plugin and register the event listener. open logs in, places the camera view in the given
 * layout, hidden, and starts video and audio. close stops everything straight away. setSurfaceView
 * shows or hides the camera view between open and close. Errors go to the callback when one is set
 * and are thrown otherwise.
 */
package com.zendavo.capture.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.briletor.android.livemulti.pgLibLiveMultiCapture;
import com.briletor.plugin.lib.pgLibJNINode;

import java.net.ConnectException;
import java.util.UUID;

/**
 * 视频直播
 */
public class LiveMultiVideoCallCapture {
    private Context mContext;
    private LinearLayout layoutVideo;
    private LiveMultiVideoCallCaptureCallback callback;

    // 服务URL
    private String mServiceUrl;

    // 房间ID
    private String mRoomId;

    // 录像、直播采集接口对象变量
    private pgLibLiveMultiCapture m_Live = new pgLibLiveMultiCapture();

    // 事件处理对象变量
    private pgLibLiveMultiCapture.OnEventListener m_OnEvent = (act, data, render) -> {
        // Dispatches on the event name and logs every event at the end, whatever branch is taken.
        if (act.equals("VideoStatus")) {
        } else if (act.equals("Notify")) {
            String strText = "Receive notify: data=" + data;
        } else if (act.equals("RenderJoin")) {
            String strText = "Render join: render=" + render;
            if (callback != null) {
                callback.join(render);
            }
            // Logs each render id from index 0 until RenderEnum returns an empty string. For
            // example, with renders at indices 0, 1 and 2, three lines are logged and index 3 ends
            // the loop.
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
            // Login data "0" reports success with mRoomId. Any other value reaches the callback as
            // a ConnectException.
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

    private static final String VIDEO_PARAM = "(Code){3}(Mode){1}(Rate){1}(Portrait){0}(BitRate){1600}(MaxStream){3}(Forward){0}(CameraNo){1}(InputExternal){1}";

    /**
     * Leaves mRoomId null, so open generates a room id.
     */
    public LiveMultiVideoCallCapture(Context context, String serviceUrl) {
        mContext = context;
        mServiceUrl = serviceUrl;
        init();
    }

    /**
     * Only this constructor sets layoutVideo, where open adds the camera view; without it, the
     * camera view is in no layout.
     */
    public LiveMultiVideoCallCapture(Context context, String serviceUrl, String roomId, LinearLayout layout) {
        mContext = context;
        mServiceUrl = serviceUrl;
        mRoomId = roomId;
        layoutVideo = layout;

        init();
    }

    /**
     * The native node is initialized and then cleaned at once. Because this runs from the
     * constructors before any callback can be set, a failure is thrown.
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
     * An empty URL or a failed Initialize is reported and the method returns early. No view is
     * created and no capture starts.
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
            mRoomId = UUID.randomUUID().toString().replaceAll("-", "");
            // The generated id is "Call" followed by the UUID's 32 hex digits, 36 characters in
            // all. It is kept in the field for later opens.
            mRoomId = "Call" + mRoomId;
        }

        // A nonzero return is an error, and its code is put into the exception message.
        int iErr = m_Live.Initialize(mRoomId, "", mServiceUrl, "", 3, "(Debug){1}", mContext);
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
        // 设置视频显示在最上层
        m_Wnd.setZOrderOnTop(true);
        // 加载视频窗口到布局
        if (layoutVideo != null)
            layoutVideo.addView(m_Wnd);
        // The view is hidden whether or not it was added to a layout. It stays hidden until
        // setSurfaceView(true).
        m_Wnd.setVisibility(View.GONE);

        // 开始视频采集
        m_Live.VideoStart(0, "(Code){3}(Mode){3}(Rate){66}(Portrait){1}(BitRate){500}(MaxStream){3}(SendCache){1}", null);
        // Audio on channel 0 starts after video on channel 0; LiveStop stops both channels.
        m_Live.AudioStart(0, "");

    }

    /**
     * Audio and video on channel 0 are stopped first. The view is removed and released, and Clean
     * runs, only when a successful LiveStart has set m_Wnd.
     */
    private void LiveStop() {
        // 停止音频采集
        m_Live.AudioStop(0);

        // 停止视频采集
        m_Live.VideoStop(0);

        // 删除显示窗口
        if (m_Wnd != null) {
            // The view leaves the layout while m_Wnd still refers to it. layoutVideo is then
            // dropped, so an instance opened again shows its camera view in no layout.
            if (layoutVideo != null)
                layoutVideo.removeView(m_Wnd);

            // 释放视频采集
            m_Live.CameraViewRelease();
            m_Wnd = null;
            layoutVideo = null;

            // 清理瞄点采集
            m_Live.Clean();
        }
    }

    /**
     * Requires an open session. m_Wnd is null before a successful open and after close, and the
     * call then throws NullPointerException.
     */
    public void setSurfaceView(boolean isLocal) {
        if (isLocal) {
            m_Wnd.setVisibility(View.VISIBLE);
        } else {
            m_Wnd.setVisibility(View.GONE);
        }
    }

    public void setCallback(LiveMultiVideoCallCaptureCallback listener) {
        callback = listener;
    }

    /**
     * init runs only from the constructors, so callback is still null and a plugin failure is
     * thrown.
     */
    private void init() {
        if (!checkPlugin())
            return;

        m_Live.SetEventListener(m_OnEvent);
    }

    /**
     * Starts right away. Unlike LiveMultiCapture, no delayed stop is pending that needs to be
     * cancelled first.
     */
    public LiveMultiVideoCallCapture open() {
        LiveStart();
        return this;
    }

    /**
     * Stops synchronously; nothing is scheduled for later.
     */
    public void close() {
        LiveStop();
    }

    /**
     * Read at the next open only; a session that is already running keeps its URL.
     */
    public LiveMultiVideoCallCapture setServiceUrl(@NonNull String serviceUrl) {
        this.mServiceUrl = serviceUrl;
        return this;
    }

    /**
     * Replaces any generated id; the next open logs in to this room.
     */
    public LiveMultiVideoCallCapture setRoomId(@NonNull String roomId) {
        this.mRoomId = roomId;
        return this;
    }
}
