/*
 * Plays one room's audio through pgLibLiveMultiRender, with no video. The constructor checks the
 * native plugin and logs in right away, so a callback set later with setCallback never sees those
 * first failures; they throw instead. The library's Login, Connect, Disconnect and Offline events
 * reach the callback through m_OnEvent. LiveDisconnect cleans the library and sets mCleaned, and
 * the next LiveConnect logs in again before it connects.
 */
package com.zendavo.render;

import android.content.Context;
import android.util.Log;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.plugin.lib.pgLibJNINode;

/*
 * 基于 pgLibLiveMultiRender 的多路渲染模式，仅播放音频。
 */
public class LiveMultiRender {

    private Context mContext;
    private String mServerAddress;
    private String mUserId;
    private String mRoomId;

    private LiveMultiRenderCallback callback;

    public LiveMultiRender(Context context, String serverAddress, String userId, String roomId) {
        this.mContext = context;
        this.mServerAddress = serverAddress;
        this.mUserId = userId;
        this.mRoomId = roomId;
        init();
    }

    public void setCallback(LiveMultiRenderCallback callback) {
        this.callback = callback;
    }

    private void init() {
        m_Live = new pgLibLiveMultiRender();
        // If the plugin check fails, setup stops here, so no listener is set and no login is
        // tried, although m_Live already exists.
        if (!CheckPlugin()) {
            return;
        }
        m_Live.SetEventListener(m_OnEvent);
        LiveLogin();
    }


    private pgLibLiveMultiRender m_Live;
    /**
     * Set by LiveDisconnect after m_Live.Clean; while it is true, the next LiveConnect must log in
     * again first.
     */
    private boolean mCleaned = false;
    private void LiveLogin() {
        // Logs in with the user id, the server address, an empty user name and password, and the
        // fixed option string; any non-zero return counts as failure.
        int iRet = m_Live.Initialize(mUserId,		// 登录ID
                "",				// 用户名
                mServerAddress,// 服务器地址
                "",				// 口令
                1,
                "(Debug){1}(VideoSoftDecode){1}",
                mContext);					// 上下文

        if (iRet != 0) {
            RuntimeException e = new RuntimeException("Live.Initialize failed!");
            // Without a callback the failure escapes as an exception; with one it goes to error,
            // and the method returns normally.
            if (callback == null) {
                throw e;
            } else {
                callback.error(e);
            }
        }
    }

    // Event处理回调。
    private pgLibLiveMultiRender.OnEventListener m_OnEvent = new pgLibLiveMultiRender.OnEventListener() {
        @Override
        public void event(String sAct, String sData, String sCapID) {
            if (sAct.equals("Login")) {
                if (callback != null) {
                    // Both a result of "0" and any other value reach login unchanged; the callback
                    // decides what they mean.
                    if (sData.equals("0")) {
                        callback.login(mUserId, "0");
                    } else {
                        callback.login(mUserId, sData);
                    }
                }
            } else if (sAct.equals("Logout")) {

            } else if (sAct.equals("Connect")) {//连接
                if (callback != null) {
                    callback.connect(mRoomId);
                }
            } else if (sAct.equals("Disconnect")) {
                if (callback != null) {
                    callback.disconnect();
                }
            } else if (sAct.equals("Reject")) {

            } else if (sAct.equals("Offline")) {
                if (callback != null) {
                    callback.offline();
                }
            } else if (sAct.equals("RecordStopAudio")) {
                String str = "Record stop audio: " + sData;
            } else if (sAct.equals("SvrNotify")) {
                String str = "Receive server notify: " + sData;
            }

            // Every event is logged under the pgLiveRender tag, whether or not a branch above
            // handled it.
            Log.d("pgLiveRender", "OnEvent: Act=" + sAct + ", Data=" + sData + ", sCapID=" + sCapID);
        }
    };

    /**
     * 检测SDK环境
     */
    private boolean CheckPlugin() {
        // Initializes the native node only as a check and cleans it again at once; false tells
        // init to stop setup.
        if (pgLibJNINode.Initialize(mContext)) {
            pgLibJNINode.Clean();
        } else {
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

    //建立连接并播放音频
    public void LiveConnect() {
        // After LiveDisconnect the library has been cleaned, so login is redone first; if a
        // callback is set and the re-login fails, the calls below still run.
        if (mCleaned) {
            mCleaned = false;
            LiveLogin();
        }
        m_Live.Connect(mRoomId);
        // Audio starts and its sync delay is set to zero right after the connect request, without
        // waiting for the Connect event.
        m_Live.AudioStart(mRoomId, 0, "");
        m_Live.AudioSyncDelay(mRoomId, 0, 0);
    }

    //音频输出静音
    public void setMute(boolean isMute) {
        m_Live.AudioMute(mRoomId, 0, false, isMute);
    }

    //关闭连接
    public void LiveDisconnect() {
        // Audio stops before the room is left and the library cleaned, and mCleaned then marks
        // this instance for a fresh login.
        m_Live.AudioStop(mRoomId, 0);
        m_Live.Disconnect(mRoomId);
        m_Live.Clean();
        mCleaned = true;
    }
}
