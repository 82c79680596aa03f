/*
 * A service that cannot be bound and does nothing but log its creation and destruction and ask to
 * be restarted when killed.
 */
package com.zendavo.nullewbd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 个推的推送服务：WelcomeActivity 把它交给 PushManager.initialize，由推送 SDK 在后台启动，
 * 保持推送通道所在的进程常驻。收到的消息和 client id 由 GeTuiIntentService 处理，这里不做别的事。
 */
public class PrintPushService extends Service {

    private static final String TAG = "PrintPushService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    /**
     * When START_STICKY brings the service back, onStartCommand gets a null intent, which is
     * harmless because the intent is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新拉起，推送通道不断
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 不提供绑定接口
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
