/*
 * Streams one channel live into an LCOpenSDK play window that is created in onCreateView and
 * released in onDestroyView. readArguments resolves the device code, channel index, offline flag
 * and title. A channel found by uuid in Business takes precedence over the raw device ID. play
 * starts the real-time stream with Business's token and the stored key. stopPlay runs from
 * onPause, from view detach and from the base class back handler.
 */
package com.zendavo.nullewbd.activity.device.lccamera;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lechange.opensdk.media.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.activity.device.lccamera.business.entity.ChannelInfo;

/**
 * 乐橙摄像头的实时画面。参数（setArguments）：
 * RESID 通道 uuid（Business.getChannelList 取到的，可为空），RESPWD 设备密钥，RESDEVICEID 设备序列号。
 * 有通道 uuid 时按通道播放，否则播放该序列号的第 0 路。界面可见时播放，离开时停止；失败时点击画面重试。
 */
public class MediaPlayOnlineFragment1 extends MediaPlayFragment1 {

    public static final String RESID = "RESID";
    public static final String RESPWD = "RESPWD";
    public static final String RESDEVICEID = "RESDEVICEID";

    // 码流：0 高清
    private static final int BATE_MODE_HD = 0;

    private LCOpenSDK_PlayWindow mPlayWin;
    private TextView mTitle;
    private TextView mState;
    private ProgressBar mLoading;

    private String mDeviceId;
    private String mKey;
    /**
     * Passed to playRtspReal; it stays 0 unless the channel lookup supplies an index.
     */
    private int mChannelIndex;
    // 通道列表里显示该通道离线
    private boolean mOffline;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lc_media_play_fragment, container, false);
        FrameLayout window = view.findViewById(R.id.lc_play_window);
        mTitle = view.findViewById(R.id.lc_play_title);
        mState = view.findViewById(R.id.lc_play_state);
        mLoading = view.findViewById(R.id.lc_play_loading);

        // Must run after mTitle is found, because it sets the title text.
        readArguments();

        mPlayWin = new LCOpenSDK_PlayWindow();
        // The SDK renders the video into this FrameLayout from the inflated layout.
        mPlayWin.initPlayWindow(getActivity(), window);
        mPlayWin.setWindowListener(new LCOpenSDK_EventListener() {
            @Override
            public void onPlayBegan(int index) {
                mLoading.setVisibility(View.GONE);
                mState.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerResult(int index, String code, int resultSource) {
                // Every result reported through this callback is shown as a failure with its code,
                // and the state text then accepts a tap to retry.
                showState(getString(R.string.lc_play_failed, code));
            }
        });
        // 播放失败或离线时点击画面重试
        mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // 界面把画面区域清空（停止看摄像头）时一并停止播放
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopPlay();
            }
        });
        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Missing arguments leave uuid, key and device ID null, and play then shows the no-device
        // message.
        String uuid = args == null ? null : args.getString(RESID);
        mKey = args == null ? null : args.getString(RESPWD);
        mDeviceId = args == null ? null : args.getString(RESDEVICEID);
        mChannelIndex = 0;
        String name = mDeviceId;
        // The lookup runs only for a non-empty uuid. A channel that is found replaces the device
        // ID with its device code, and its non-empty name replaces the serial as the title.
        ChannelInfo channel = TextUtils.isEmpty(uuid) ? null : Business.getInstance().getChannel(uuid);
        if (channel != null) {
            mDeviceId = channel.getDeviceCode();
            mChannelIndex = channel.getIndex();
            mOffline = !channel.isOnline();
            if (!TextUtils.isEmpty(channel.getName())) {
                name = channel.getName();
            }
        }
        mTitle.setText(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the stream each time the fragment resumes, pairing with stopPlay in onPause.
        play();
    }

    @Override
    public void onPause() {
        stopPlay();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mPlayWin != null) {
            // Nulling the window after release turns later play and stopPlay calls into no-ops.
            mPlayWin.uninitPlayWindow();
            mPlayWin = null;
        }
        super.onDestroyView();
    }

    private void play() {
        if (mPlayWin == null) {
            return;
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            showState(getString(R.string.lc_play_no_device));
            return;
        }
        // mOffline is set only in readArguments, so tapping retry keeps showing the offline text
        // until the view is created again.
        if (mOffline) {
            showState(getString(R.string.lc_play_offline));
            return;
        }
        // Hides the state text and shows the spinner until onPlayBegan or onPlayerResult replaces
        // them.
        mState.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mPlayWin.playRtspReal(Business.getInstance().getToken(), mDeviceId, mKey, mChannelIndex, BATE_MODE_HD);
    }

    @Override
    protected void stopPlay() {
        if (mPlayWin != null) {
            mPlayWin.stopRtspReal();
        }
    }

    private void showState(String text) {
        // Every error state goes through here, so the spinner is always hidden when a message
        // appears.
        mLoading.setVisibility(View.GONE);
        mState.setText(text);
        mState.setVisibility(View.VISIBLE);
    }
}
