/*
 * Stand-in for the speaker SDK's device-details presenter
 * com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter: the selected speaker's record from
 * the JdPlay stand-in, and its rename (listeners are told of the new name), on the SDK thread.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdPlay;

public class JdDeviceDetailsPresenter {

    private final JdDeviceDetailsContract.View mView;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        mView = view;
    }

    public void getJdDeviceInfo() {
        JdPlay.getInstance().post(() -> {
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                mView.onOperationFail(JdPlay.ERR_NO_DEVICE, JdPlay.MSG_NO_DEVICE);
            } else {
                mView.onGetJdDeviceInfoSuccess(s.info);
            }
        });
    }

    public void setDeviceName(final String name) {
        JdPlay.getInstance().post(() -> {
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                mView.onOperationFail(JdPlay.ERR_NO_DEVICE, JdPlay.MSG_NO_DEVICE);
            } else {
                s.info.setNickName(name);
                mView.onSetDeviceNameSuccess();
                JdPlay.getInstance().devicesChanged();
            }
        });
    }
}
