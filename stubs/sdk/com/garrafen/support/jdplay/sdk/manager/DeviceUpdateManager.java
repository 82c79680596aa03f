/*
 * Stand-in for the speaker SDK's firmware updater
 * com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager: compares the selected speaker's
 * firmware (JdPlay stand-in) with JdPlay.LATEST_RELEASE and "installs" it, telling the one
 * callback set, on the SDK thread.
 */
package com.garrafen.support.jdplay.sdk.manager;

import com.garrafen.support.jdplay.api.JdPlay;

/**
 * startUpdate only rewrites the selected speaker's release string and reports through onUpdateMsg
 * at once; no firmware is downloaded or sent to the speaker, which a real updater must do before
 * the release can change.
 */
public class DeviceUpdateManager {

    private static DeviceUpdateManager instance;
    private volatile UpdateCallBack mCallBack;

    public static synchronized DeviceUpdateManager getInstance() {
        if (instance == null) {
            instance = new DeviceUpdateManager();
        }
        return instance;
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        mCallBack = callBack;
    }

    public void checkUpdate() {
        JdPlay.getInstance().post(() -> {
            UpdateCallBack cb = mCallBack;
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (cb == null) {
                return;
            }
            if (s == null) {
                cb.onNoDevice();
            } else if (JdPlay.LATEST_RELEASE.equals(s.info.getSoftwareInfo().getRelease())) {
                cb.onNoUpdate();
            } else {
                cb.onHasUpdate("发现新固件 " + JdPlay.LATEST_RELEASE + "（当前 "
                        + s.info.getSoftwareInfo().getRelease() + "）");
            }
        });
    }

    public void startUpdate() {
        JdPlay.getInstance().post(() -> {
            UpdateCallBack cb = mCallBack;
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                if (cb != null) {
                    cb.onNoDevice();
                }
                return;
            }
            s.info.getSoftwareInfo().setRelease(JdPlay.LATEST_RELEASE);
            if (cb != null) {
                cb.onUpdateMsg("固件已升级到 " + JdPlay.LATEST_RELEASE);
            }
        });
    }

    public interface UpdateCallBack {
        void onNoDevice();

        void onNoUpdate();

        void onHasUpdate(String msg);

        void onUpdateMsg(String msg);
    }
}
