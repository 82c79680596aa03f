/*
 * Stand-in for the LeChange open SDK's cloud API entry com.lechange.opensdk.api.LCOpenSDK_Api.
 * Plain stand-in: no LeChange cloud stands behind it. A request without a token fails (code -1,
 * as an expired or missing token would); with a token, the device list answers an empty list
 * (the stand-in knows no devices bound to the account). The app's own cloud binds cameras, so
 * the bind check finds every serial unbound; a serial is online once its stand-in camera is on the
 * network (LCOpenSDK_DeviceInit), and asks for its key ("Auth") once it has one.
 */
package com.lechange.opensdk.api;

import android.text.TextUtils;

import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.DeviceList;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.api.bean.UnBindDeviceInfo;
import com.lechange.opensdk.device.LCOpenSDK_DeviceInit;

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

    public static CheckDeviceBindOrNot.Response request(CheckDeviceBindOrNot.Request req, int timeOut) {
        CheckDeviceBindOrNot.Response resp = new CheckDeviceBindOrNot.Response();
        if (!answer(req.data.token, req.data.deviceId)) {
            resp.code = -1;
            resp.desc = "token or deviceId is empty";
            return resp;
        }
        resp.desc = "success";
        resp.data.isBind = false;
        resp.data.isMine = false;
        return resp;
    }

    public static DeviceOnline.Response request(DeviceOnline.Request req, int timeOut) {
        DeviceOnline.Response resp = new DeviceOnline.Response();
        if (!answer(req.data.token, req.data.deviceId)) {
            resp.code = -1;
            resp.desc = "token or deviceId is empty";
            return resp;
        }
        resp.desc = "success";
        resp.data.onLine = LCOpenSDK_DeviceInit.isOnline(req.data.deviceId) ? "1" : "0";
        return resp;
    }

    public static UnBindDeviceInfo.Response request(UnBindDeviceInfo.Request req, int timeOut) {
        UnBindDeviceInfo.Response resp = new UnBindDeviceInfo.Response();
        if (!answer(req.data.token, req.data.deviceId)) {
            resp.code = -1;
            resp.desc = "token or deviceId is empty";
            return resp;
        }
        resp.desc = "success";
        resp.data.ability = LCOpenSDK_DeviceInit.hasKey(req.data.deviceId) ? "WLAN,Auth" : "WLAN";
        return resp;
    }

    private static boolean answer(String token, String deviceId) {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId);
    }
}
