/*
 * Stand-in for the speaker SDK's device-details contract
 * com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract (the view its caller implements).
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

public interface JdDeviceDetailsContract {

    interface View {
        void onOperationFail(int errCode, String error);

        void onGetJdDeviceInfoSuccess(JdDeviceInfo jdDeviceInfo);

        void onSetDeviceNameSuccess();
    }
}
