/*
 * Receives callbacks from the push SDK's GTIntentService. Only two callbacks react: the client id
 * is logged and stored under the key "cid" through SP_Utils, and pass-through message data is
 * logged. The pid, online-state and command-result callbacks do nothing.
 */
package com.zendavo.nullewbd.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zendavo.nullewbd.utils.SP_Utils;

/**
 * @Title: GeTuiIntentService.java
 * @Description:自定义接收个推消息处理逻辑
 */
public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    /**
     * Android instantiates services by reflection, so this public no-argument constructor must
     * stay.
     */
    public GeTuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    /**
     * 当前SDK在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean status) {

    }

    /**
     * 接收cid并保存
     * @param context
     * @param clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId ->" + " clientid = " + clientid);
        // Each new client id overwrites the previous value stored under "cid".
        SP_Utils.saveString("cid", clientid);
    }

    /**
     * 接收个推透传消息
     * @param context
     * @param gtTransmitMessage
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        Log.e(TAG, "onReceiveMessageData: " + "gtTransmitMessage" + gtTransmitMessage);
    }


    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}
