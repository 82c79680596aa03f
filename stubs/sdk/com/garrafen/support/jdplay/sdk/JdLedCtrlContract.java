/*
 * Stand-in for the speaker SDK's LED contract com.garrafen.support.jdplay.sdk.JdLedCtrlContract
 * (the view JdLedSetActivity implements).
 */
package com.garrafen.support.jdplay.sdk;

public interface JdLedCtrlContract {

    interface View {
        void onLedBrigth(int percent);

        void onLedNigthMode(boolean open);

        void onSetLedBrigthSuccess();

        void onSetLedNigthModeSuccess();

        void onOperationFail(int errCode, String errMsg);
    }
}
