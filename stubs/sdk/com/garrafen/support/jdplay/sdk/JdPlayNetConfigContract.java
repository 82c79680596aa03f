/*
 * Stand-in for the speaker SDK's Wi-Fi setup contract
 * com.garrafen.support.jdplay.sdk.JdPlayNetConfigContract, as JdPlayNetConfigPresenter and its
 * view use it.
 */
package com.garrafen.support.jdplay.sdk;

public interface JdPlayNetConfigContract {

    interface Presenter {
        void sendNetConfig(String wifiName, String wifiPassword);
    }

    interface View {
        void onNetConfigFail(int errCode, String errMsg);

        void onNetConfigSuccess(String uuid);

        void onSoundWaveStart(int time);

        void onSoundWaveEnd();
    }
}
