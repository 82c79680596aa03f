/*
 * Handles Xiaomi push SDK callbacks for the app. Each arrived notification raises a badge count,
 * sends the count out as a broadcast and passes it to the registered receiver. Tapping a
 * notification opens an app screen one second later. A successful registration hands the
 * registration ID to the receiver as its token. The count is kept in ZendavoPushManager through
 * getBager and setBager, and the receiver is ZendavoPushManager.getInstance().revicer. That
 * receiver may be null, so each forward checks it first. Pass-through messages are only printed.
 */
package com.zendavo.msgpush.mipushmsg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zendavo.msgpush.ZendavoPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MipushBroadcast extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        System.out.println("透传消息到达了");
        System.out.println("透传消息是"+miPushMessage.toString());
        //接收服务器的透传消息
    }

    @Override
    public void onNotificationMessageArrived(final Context context, MiPushMessage miPushMessage) {
        System.out.println("通知消息到达了");
        System.out.println("通知消息是"+miPushMessage.toString());
        // Read, add one, write back: a stored count of 3 becomes 4, and the new value is saved
        // before it is broadcast or forwarded.
        int bager = ZendavoPushManager.getBager();
        bager++;
        ZendavoPushManager.setBager(bager);

        Intent intents = new Intent("xiaomi.MY_BROADCAST");
        // Android 8.0 起隐式广播受限，需指定接收组件
        if (Build.VERSION.SDK_INT >= 26) {
            ComponentName name = new ComponentName(context.getPackageName(),
                    "com.zendavo.nullewbd.service.MyMiBroadcastReceiver");
            intents.setComponent(name);
            intents.addFlags(0x01000000);
        }
        // Lets the broadcast reach packages in the stopped state, which Android skips by default.
        intents.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The listening component reads the updated count from the extra named bager.
        intents.putExtra("bager",bager);
        context.sendBroadcast(intents);


        Log.i("TAG11","bager:"+bager+"----------2");

        // The same count goes to the app callback; when no receiver is set, only the broadcast
        // carries it.
        if(ZendavoPushManager.getInstance().revicer!=null){
            ZendavoPushManager.getInstance().revicer.onBadge(bager);
        }
    }

    @Override
    public void onNotificationMessageClicked(final Context context, MiPushMessage miPushMessage) {
        System.out.println("通知消息是"+miPushMessage.getDescription());
        System.out.println("点击后,会进入应用"+miPushMessage.getTitle());

        // Only the extra named type decides the screen: "0" opens the school notice list with flag
        // 2 and type 1, and any other value, including a missing key, opens the main activity.
        Map<String, String> extra = miPushMessage.getExtra();
        String type = extra.get("type");


        final Intent intent = new Intent();
        if("0".equals(type)){
            intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.publics.SchoolNoticePublicActivity"));
            intent.putExtra("flag",2).putExtra("title","校园公告").putExtra("type",1);
        }else {

            intent.setComponent(new ComponentName(context.getPackageName(), "com.zendavo.commonedition.ui.main.MainActivity"));

        }
        // NEW_TASK is needed because the start comes from a receiver context rather than an
        // activity; CLEAR_TOP closes activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.intent.action.VIEW");

        // The launch runs 1000 ms later on a new Timer thread; the intent is final so the task can
        // capture it.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        },1000);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        //获取请求信息，并获取结果信息
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        System.out.println(command);
        // Only the outcome of register commands is logged here; the registration ID reaches the
        // receiver through onReceiveRegisterResult.
        if ("register".equals(command)) {
            //返回结果0为成功，成功后返回regId
            if (miPushCommandMessage.getResultCode() == 0) {

                String device_id = arguments.get(0);
                System.out.println("注册成功");

            } else {
                System.out.println("注册失败");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        //注册的回调接口
        String command = miPushCommandMessage.getCommand();

        System.out.println(command);

        List<String> arguments = miPushCommandMessage.getCommandArguments();
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                System.out.println("注册成功");
                // The first command argument is the registration ID, and it is passed to the
                // receiver as its token only when a receiver is set.
                String device_id = arguments.get(0);
                if(ZendavoPushManager.getInstance().revicer!=null){
                    ZendavoPushManager.getInstance().revicer.onToken(device_id);
                }
            } else {
                System.out.println("注册失败");
            }
        } else {
            // For any command other than register, only the SDK's reason is printed.
            System.out.println("其他情况"+miPushCommandMessage.getReason());
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // Delegates to the SDK's default handling and adds nothing.
        super.onRequirePermissions(context, permissions);
    }
}
