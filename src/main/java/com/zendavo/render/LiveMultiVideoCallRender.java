/*
 * Shows one room's video in a given LinearLayout and plays its audio through pgLibLiveMultiRender.
 * The constructor registers the event listener and logs in. On success it gets the library's view0
 * SurfaceView and adds it to the layout. When the Login event reports "0" and a callback is set,
 * m_OnEvent calls LiveConnect itself, which connects to the room and starts video into that
 * window, then audio. LiveDisconnect stops both and leaves the room. If a window exists, it also
 * removes and releases the window, drops the layout reference and cleans the library.
 */
package com.zendavo.render;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.android.livemulti.pgLibLiveMultiView;
import com.briletor.plugin.lib.pgLibJNINode;

public class LiveMultiVideoCallRender {
    private Context mContext;

    private String mServerAddress;
    private String mUserId;
    private String mRoomId;
    private LiveMultiVideoCallRenderCallback callback;

    /**
     * Holds the video window; LiveDisconnect sets it to null once the window has been removed.
     */
    private LinearLayout videoLayout;

    /**
     * Login runs inside the constructor while callback is still null, so an initialize failure
     * here throws rather than calls error.
     */
    public LiveMultiVideoCallRender(Context context, String serverAddress, String userId, String roomId, LinearLayout videoView) {
        this.mContext = context;
        this.mServerAddress = serverAddress;
        this.mUserId = userId;
        this.mRoomId = roomId;
        this.videoLayout = videoView;
        init();
    }

    public void setCallback(LiveMultiVideoCallRenderCallback callback) {
        this.callback = callback;
    }

    private void init() {
        m_Live = new pgLibLiveMultiRender();
        // The listener is set before login, so the Login event can reach m_OnEvent.
        m_Live.SetEventListener(m_OnEvent);
        LiveLogin();
    }

    private void LiveLogin() {
        int iRet = m_Live.Initialize(mUserId,		// 登录ID
                "",				// 用户名
                mServerAddress,// 服务器地址
                "",				// 口令
                1,
                "(Debug){1}(VideoSoftDecode){1}",
                mContext);					// 上下文
        if(iRet != 0){
            RuntimeException e = new RuntimeException("Live.Initialize failed!");
            if (callback == null) {
                throw e;
            } else {
                callback.error(e);
                // Returning here skips window creation, so m_Wnd stays null and the cleanup block
                // in LiveDisconnect does not run.
                return;
            }
        }
        //获取视频窗口句柄，对接视频输出渲染
        m_Wnd = pgLibLiveMultiView.Get("view0");

        //将视频窗口添加到布局中
        videoLayout.addView(m_Wnd);
        m_Wnd.setVisibility(View.VISIBLE);
    }


    private pgLibLiveMultiRender m_Live;
    /**
     * The window passed to VideoStart; it is null before a successful login and after
     * LiveDisconnect.
     */
    SurfaceView m_Wnd=null;

    // Event处理回调。
    private pgLibLiveMultiRender.OnEventListener m_OnEvent = new pgLibLiveMultiRender.OnEventListener() {
        @Override
        public void event(String sAct, String sData, String sCapID) {
            if(sAct.equals("Login")) {
                if (callback != null) {
                    if (sData.equals("0")) {
                        callback.login(mUserId, "0");
                        //登录成功后建立连接
                        LiveConnect();
                    } else {
                        callback.login(mUserId, sData);
                    }
                }
            }else if(sAct.equals("Logout")){

            }else if(sAct.equals("Connect")){
                if (callback != null) {
                    callback.connect(mRoomId);
                }
            }else if(sAct.equals("Disconnect")){
                if (callback != null) {
                    callback.disconnect();
                }
            }else if(sAct.equals("Reject")){

            }else if(sAct.equals("Offline")){
                if (callback != null) {
                    callback.offline();
                }
            }else if(sAct.equals("RecordStopAudio")) {
                String str = "Record stop audio: " + sData;
            }else if(sAct.equals("SvrNotify")){
                String str = "Receive server notify: " + sData;
            }

            Log.d("pgLiveRender", "OnEvent: Act="+sAct+", Data="+sData+", sCapID="+sCapID);
        }
    };

    /***
     * 检测SDK环境
     */
    private boolean CheckPlugin(){
        // Initializes the native node only as a check and cleans it at once; a failure is thrown
        // or sent to error, and false is returned.
        if(pgLibJNINode.Initialize(mContext)) {
            pgLibJNINode.Clean();
        }else{
            RuntimeException e = new RuntimeException("init fail!");
            if (callback == null) {
                throw e;
            } else {
                callback.error(e);
            }
            return false;//提前返回
        }
        return true;
    }

    //建立账号连接,播放音频\播放视频
    public void LiveConnect() {
        m_Live.Connect(mRoomId);
        // Video starts into m_Wnd right after the connect request, before audio starts and its
        // sync delay is set to zero.
        m_Live.VideoStart(mRoomId, 0, "", m_Wnd);
        m_Live.AudioStart(mRoomId, 0, "");
        m_Live.AudioSyncDelay(mRoomId, 0, 0);
    }

    //音频输出静音
    public void setMute(boolean isMute) {
        m_Live.AudioMute(mRoomId, 0, false, isMute);
    }

    //关闭连接
    public void LiveDisconnect() {
        // Audio and video are stopped before Disconnect, the reverse of the order used in
        // LiveConnect.
        m_Live.AudioStop(mRoomId, 0);

        m_Live.VideoStop(mRoomId,0);
        m_Live.Disconnect(mRoomId);

        // Window cleanup and m_Live.Clean run only when a window exists; afterwards both
        // videoLayout and m_Wnd are null.
        if(m_Wnd != null) {
            videoLayout.removeView(m_Wnd);
            pgLibLiveMultiView.Release(m_Wnd);
            videoLayout = null;
            m_Wnd = null;
            m_Live.Clean();
        }
    }
}
