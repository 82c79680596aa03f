/*
 * Fans out Huawei push events as Intents to a static list of listeners that any code can join or
 * leave. Pass-through messages, notification events and connection state each become an update-UI
 * Intent with a readable log extra. A token produces a token Intent plus a log Intent.
 * Registration, removal and delivery all lock one shared object, so listeners run synchronously on
 * the receiver's thread while the lock is held.
 */
package com.zendavo.msgpush.huaweipushmsg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zendavo.msgpush.ZendavoPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns push events into Intents for the registered callbacks and passes tokens to
 * ZendavoPushManager's revicer.
 */
public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer"; //logcat过滤字段

    //更新UI的Action
    public static final String ACTION_UPDATEUI = "action.updateUI";
    //传递token的Action和Key
    public static final String ACTION_TOKEN = "action.updateToken";

    //Push相关的回调
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();

    /**
     * Guards every read and change of pushCallbacks.
     */
    private static final Object CALLBACK_LOCK = new Object();

    public static interface IPushCallback {
        public void onReceive(Intent intent);
    }

    /**
     * 设置消息反馈接口，用于将收到的消息推送至UI界面
     */
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (HuaweiPushRevicer.CALLBACK_LOCK) {
            // Adding the same callback twice makes it receive each Intent twice.
            pushCallbacks.add(callback);

        }
    }

    /**
     * 注销消息反馈接口
     */
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (HuaweiPushRevicer.CALLBACK_LOCK) {
            // Removes only the first equal entry; a callback that isn't registered leaves the list
            // unchanged.
            pushCallbacks.remove(callback);
        }
    }

    //透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            // A null msg or null bundle throws inside this try. The catch still sends an update-UI
            // Intent carrying the exception message.
            String content = new String(msg, "UTF-8");
            Log.e("TAG11", "点击2" + bundle.toString() + content);
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive a push pass message with the message:" + content);
            callBack(intent);

        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        return false;
    }

    //接收通知点击事件
    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {

        Intent notifyIntent = new Intent();
        notifyIntent.setAction(ACTION_UPDATEUI);
        // Only opened and button-click events dismiss the notification. A pushNotifyId of 0 is
        // treated as absent and cancels nothing.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = bundle.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String pushMsg = bundle.getString("pushMsg");
        // Repeats the event check, so events other than open or click report notifyId 0 even when
        // the bundle has one.
        notifyIntent.putExtra("log", "Received event,notifyId:" + ((Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) ? bundle.getInt("pushNotifyId", 0) : 0) + " msg:" + pushMsg);
        callBack(notifyIntent);
        Log.e("TAG11", "点击3" + bundle.toString());
        // Called after the listeners have been notified.
        super.onEvent(context, event, bundle);
    }

    //消息状态
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.e("TAG11", "点击4" + pushState);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);
    }

    //收到token
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // belongId is used only in the log text.
        String belongId = bundle.getString("belongId");
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);
        // Order per token: the token Intent goes to listeners, then the manager's receiver gets
        // the token, then the log Intent goes out.
        callBack(intent);
        // revicer is null until initZendavoPushMsg has run; in that case the token goes only to the
        // callbacks.
        if (ZendavoPushManager.getInstance().revicer != null) {
            ZendavoPushManager.getInstance().revicer.onToken(token);
        }
        Intent intentuUpdateUi = new Intent();
        intentuUpdateUi.setAction(ACTION_UPDATEUI);
        intentuUpdateUi.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(intentuUpdateUi);
    }

    /**
     * Other threads block until every listener returns. A listener that registers or unregisters
     * inside onReceive re-enters the lock (synchronized is reentrant), changes the list during the
     * for-each loop, and ConcurrentModificationException follows.
     */
    private static void callBack(Intent intent) {
        synchronized (HuaweiPushRevicer.CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (null != callback) {
                    callback.onReceive(intent);
                }
            }

        }
    }


}
