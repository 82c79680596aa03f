/*
 * Stand-in for the speaker SDK's LED presenter com.garrafen.support.jdplay.sdk.JdLedCtrlPresenter:
 * reads and sets the selected speaker's LED brightness and night mode kept by the JdPlay
 * stand-in, answering on the SDK thread.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdPlay;

public class JdLedCtrlPresenter {

    private final JdLedCtrlContract.View mView;

    public JdLedCtrlPresenter(Context context, JdLedCtrlContract.View view) {
        mView = view;
    }

    public void queryLedBrigth() {
        withSpeaker(s -> mView.onLedBrigth(s.ledBright));
    }

    public void queryLedMode() {
        withSpeaker(s -> mView.onLedNigthMode(s.nightMode));
    }

    public void setLedBrigth(final int percent) {
        withSpeaker(s -> {
            s.ledBright = percent;
            mView.onSetLedBrigthSuccess();
        });
    }

    public void openLedNigthMode(final boolean open) {
        withSpeaker(s -> {
            s.nightMode = open;
            mView.onSetLedNigthModeSuccess();
        });
    }

    private void withSpeaker(final SpeakerCall call) {
        JdPlay.getInstance().post(() -> {
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                mView.onOperationFail(JdPlay.ERR_NO_DEVICE, JdPlay.MSG_NO_DEVICE);
            } else {
                call.run(s);
            }
        });
    }

    interface SpeakerCall {
        void run(JdPlay.Speaker speaker);
    }
}
