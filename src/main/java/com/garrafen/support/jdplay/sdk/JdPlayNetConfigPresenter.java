/*
 * Sends Wi-Fi credentials to a device as a sound wave and waits for that device to report itself
 * online. sendNetConfig builds the payload from the network name, the password and a two-character
 * random code, then posts a play message and a 60-second timeout message to a main-looper Handler.
 * The device listener registered with JdPlay matches each reported device's swRand against the
 * stored code. A match whose online status is 1 cancels the pending messages, selects that device
 * and reports success to the view; the timeout instead stops playback and reports failure with
 * code -2. Clearing mSoundWaveRandomCode on either outcome keeps later state changes from
 * matching.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.api.IJdPlayDeviceListener;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.vallarix.encoder.SinVoicePlayer;

import java.util.List;
import java.util.Random;

/**
 * 设备配网
 */

public class JdPlayNetConfigPresenter implements JdPlayNetConfigContract.Presenter {

    private static final String TAG = JdPlayNetConfigPresenter.class.getSimpleName();
    private Context mContext;
    private JdPlayNetConfigContract.View mView;
    private SinVoicePlayer mSinVoicePlayer;
    /**
     * Code embedded in the current payload; null when no attempt is pending, which makes every
     * check in onDevicesStateChange fail.
     */
    private String mSoundWaveRandomCode;
    /**
     * Bound to the context's main looper, so play and timeout messages are handled one at a time
     * on the main thread.
     */
    private Handler mHanlder;
    /**
     * Payload that MSG_START_WAVE plays; it is not cleared on success or timeout.
     */
    private String mSendText = null;
    private static final int MINFREQ = 7000;    //播放声音的基础频率
    private static final int RECEIVERSAMPLERATE = 44100;
    private static final int FREQRESULOTION = 2;
    private static final int MSG_START_WAVE = 1000;
    private static final int MSG_NETWORK_OVERTIME = 1001;

    public JdPlayNetConfigPresenter(Context context, JdPlayNetConfigContract.View view) {
        this.mContext = context;
        this.mView = view;

        // The player gets the base frequency, FREQRESULOTION and the 44100 Hz sample rate; the
        // listener forwards playback start and end to the view.
        mSinVoicePlayer = new SinVoicePlayer(MINFREQ, FREQRESULOTION, RECEIVERSAMPLERATE);
        mSinVoicePlayer.setListener(mSinListener);
        JdPlay.getInstance().addDeviceListener(mIJdPlayDeviceListener);
        mHanlder = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_WAVE:
                        Log.v(TAG, "sendNetConfig");
                        // Any playback already running is stopped first, so a repeated
                        // sendNetConfig plays only the newest payload.
                        mSinVoicePlayer.stop();
                        if (!TextUtils.isEmpty(mSendText)) {
                            mSinVoicePlayer.play(mSendText, true, 1000);
                        }
                        break;

                    case MSG_NETWORK_OVERTIME:
                        mSinVoicePlayer.stop();
                        // Drops every pending message, including a queued MSG_START_WAVE, so
                        // nothing plays after the failure is reported.
                        mHanlder.removeCallbacksAndMessages(null);
                        mSoundWaveRandomCode = null;
                        if (mView != null) {
                            mView.onNetConfigFail(-2, "连接超时!");
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private IJdPlayDeviceListener mIJdPlayDeviceListener = new IJdPlayDeviceListener() {
        @Override
        public String onJoinGroup(int zigbee_channel, int panId, String pin, String groupId) {
            return null;
        }

        @Override
        public void onCreateGroup(int channel, String panId, String groupId) {

        }

        @Override
        public void onLeaveGroup(int status, int channel, String panId, String groupId) {

        }

        @Override
        public void onDevicesStateChange(List<JdDeviceInfo> deviceInfoList) {
            for (JdDeviceInfo device : deviceInfoList) {
                String softInfo = device.getSwRand();
                Log.d(TAG, "softInfo:" + softInfo);
                // swRand need only contain the code: code "k3" matches "xk3y". An empty swRand or
                // no pending code skips the device.
                if (!TextUtils.isEmpty(softInfo) && !TextUtils.isEmpty(mSoundWaveRandomCode)
                        && softInfo.contains(mSoundWaveRandomCode)) {
                    // A matching device with any other status is passed over; a later state change
                    // can still succeed while the timeout is pending.
                    if (device.getOnlineStatus() == 1) {
                        //配网完成
                        mHanlder.removeCallbacksAndMessages(null);
                        //选中配网成功的设备
                        JdPlay.getInstance().selectDevice(device.getUuid());
                        mSoundWaveRandomCode = null;
                        if (mView != null) {
                            mView.onNetConfigSuccess(device.getUuid());
                        }
                        // Returns after the first match, so only one device is selected per
                        // attempt.
                        return;
                    }
                }
            }
        }
    };

    private SinVoicePlayer.Listener mSinListener = new SinVoicePlayer.Listener() {
        @Override
        public void onPlayStart(int sin) {
            if (mView == null) {
                return;
            }
            Log.v(TAG, "onPlayStart");
            mView.onSoundWaveStart(sin);
        }

        @Override
        public void onPlayEnd() {
            if (mView == null) {
                return;
            }
            Log.v(TAG, "onPlayEnd");
            mView.onSoundWaveEnd();
            // The player is stopped after each playback ends.
            mSinVoicePlayer.stop();
        }
    };

    @Override
    public void sendNetConfig(String wifiName, String wifiPassword) {
        //发送字符串末尾加入换行符
        wifiName = wifiName + "\n";
        wifiPassword = wifiPassword + "\n";
        // Example: name "home" and password "pw" with code "k3" give the payload "home\npw\nk3",
        // with the code always last.
        mSoundWaveRandomCode = getRandomString(2);
        mSendText = wifiName + wifiPassword + mSoundWaveRandomCode;

        // Removing before sending leaves at most one play message queued; a second call replaces
        // the code and restarts the 60-second window from that call.
        mHanlder.removeMessages(MSG_START_WAVE);
        mHanlder.sendEmptyMessage(MSG_START_WAVE);

        //60秒超时
        mHanlder.removeMessages(MSG_NETWORK_OVERTIME);
        mHanlder.sendEmptyMessageDelayed(MSG_NETWORK_OVERTIME, 60000);
        // The view is given 60000, the same length as the timeout.
        mView.onSoundWaveStart(60000);
    }

    //产生随机码
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The bound 62 equals the length of str (26 + 26 + 10), so every index 0 to 61 is
            // valid; two characters allow 62 × 62 = 3844 codes, and length 0 returns an empty
            // string.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
