/*
 * Stand-in for the LeChange open SDK's cloud API entry com.lechange.opensdk.api.LCOpenSDK_Api.
 * Plain stand-in: no LeChange cloud stands behind it. A request without a token fails (code -1,
 * as an expired or missing token would); with a token, the device list answers an empty list
 * (the stand-in knows no devices bound to the account).
 */
package com.lechange.opensdk.api;

import android.text.TextUtils;

import com.lechange.opensdk.api.bean.DeviceList;

public class LCOpenSDK_Api {

    private LCOpenSDK_Api() {
    }

    public static DeviceList.Response request(DeviceList.Request req, int timeOut) {
        DeviceList.Response resp = new DeviceList.Response();
        if (req == null || TextUtils.isEmpty(req.data.token)) {
            resp.code = -1;
            resp.desc = "token is empty";
            return resp;
        }
        resp.code = 0;
        resp.desc = "success";
        return resp;
    }
}
