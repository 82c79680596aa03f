/*
 * Picks one vendor push service from the lowercased device manufacturer and registers the app with
 * it, using keys read from the application's manifest meta-data. Callers take the eagerly built
 * singleton and call initZendavoPushMsg with the Application and a receiver. init then stores
 * MANUFACTURER and branches to Huawei, OPPO, vivo or, for any other maker, Xiaomi. Results arrive
 * asynchronously: the OPPO and vivo listeners hand their ids to the receiver's onToken, while the
 * Huawei token request here only logs its return code. The static bager value is held on its own
 * with a plain getter and setter.
 */
package com.zendavo.msgpush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.zendavo.msgpush.huaweipushmsg.agent.HMSAgent;
import com.zendavo.msgpush.huaweipushmsg.agent.push.handler.GetTokenHandler;
import com.zendavo.msgpush.interf.ZendavoPushRevicer;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;

public class ZendavoPushManager {
    public Application context;
    public ZendavoPushRevicer revicer;
    /**
     * xiaomi
     */
    private String xiaomiAppId;
    private String xiaomiAppKey;
    /**
     * oppo
     */
    private String oppoAppKey;
    private String oppoAppSecret;

    /**
     * Static, so it is shared across the process and separate from the singleton's instance
     * fields.
     */
    private static int bager;

    public static int getBager() {
        return bager;
    }

    public static void setBager(int bager) {
        ZendavoPushManager.bager = bager;
    }

    private ZendavoPushManager() {
    }

    /**
     * Created eagerly, so getInstance never returns null, but context and revicer stay null until
     * initZendavoPushMsg runs.
     */
    private static ZendavoPushManager instance = new ZendavoPushManager();

    public static ZendavoPushManager getInstance() {
        return instance;
    }


    /**
     * Must run before anything relies on context or revicer. Calling it again overwrites both
     * references and registers with the vendor service a second time.
     */
    public void initZendavoPushMsg(Application applicationContext, ZendavoPushRevicer pushRevicer) {
        context = applicationContext;
        revicer = pushRevicer;
        init();
    }

    /**
     * Null until init first runs. After that it holds the lowercased manufacturer, for example
     * "HUAWEI" becomes "huawei".
     */
    public static String MANUFACTURER;

    private void init() {
        // Locale.ROOT keeps the lowercasing independent of the device language, so the contains
        // checks below match the same way on every locale.
        MANUFACTURER = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        Log.e("MyApplication", MANUFACTURER);
        ApplicationInfo applicationInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Without GET_META_DATA, metaData would be null. Only NameNotFoundException is caught,
            // so a missing Xiaomi key (getString returns null) makes changeValue throw
            // NullPointerException out of init.
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = applicationInfo.metaData;

            // Each Xiaomi value is stored with its last character removed. The OPPO values below
            // are used exactly as read.
            xiaomiAppId = changeValue(meta.getString("xiaomi_app_id"));
            xiaomiAppKey = changeValue(meta.getString("xiaomi_app_key"));
            oppoAppKey = meta.getString("oppo_app_key");
            oppoAppSecret = meta.getString("oppo_app_secret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The first match wins, checked in the order huawei, oppo, vivo. Every other manufacturer,
        // including unknown ones, falls through to Xiaomi registration.
        if (MANUFACTURER.contains("huawei")) {
            HMSAgent.init(context);
            getToken();
        } else if (MANUFACTURER.contains("oppo")) {
            initOppoPush();
        } else if (MANUFACTURER.contains("vivo")) {
            PushClient.getInstance(context).initialize();
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    // State 0 is treated as success; only then is the reg id read and passed to
                    // revicer, which is called here without a null check. Any other state is just
                    // logged.
                    if (0 == i) {
                        String regId = PushClient.getInstance(context).getRegId();
                        revicer.onToken(regId);
                        Log.e("NPL", "vivo打开推送服务成功::::" + regId);
                    } else {
                        Log.e("NPL", "vivo消息推送失败");
                    }
                }
            });
        } else {
            // Xiaomi registration happens only when shouldInit confirms this is the main process.
            if (shouldInit()) {
                MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey);
            }
        }
    }


    /**
     * Returns true only when an entry with this process's pid also has a process name equal to the
     * package name. A secondary process such as "pkg:remote" therefore returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * OPPO 推送服务
     */
    protected void initOppoPush() {
        // When the device doesn't support OPPO push, nothing is registered and the receiver never
        // gets a token from this path.
        if (PushManager.isSupportPush(context)) {
            PushManager.getInstance().register(context, oppoAppKey, oppoAppSecret, new PushAdapter() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // Response code 0 means success. The id is forwarded only when revicer is set;
                    // any other code is only logged.
                    if (responseCode == 0) {
                        if (revicer != null) {
                            revicer.onToken(registerID);
                            Log.e("oppo消息推送服务", "注册成功，registerId=" + registerID);
                        }
                    } else {
                        Log.e("oppo消息推送服务", "注册失败");
                    }

                }
            });
        }
    }

    /**
     * 获取华为推送 token
     */
    private static void getToken() {

        // 获取token
        HMSAgent.Push.getToken(new GetTokenHandler() {
            // Only the return code is logged; no token reaches revicer through this handler.
            @Override
            public void onResult(int rtnCode) {
                Log.d("get token: end code=", String.valueOf(rtnCode));
            }
        });
    }

    /**
     * Returns str without its last character, e.g. "abc1" becomes "abc". An empty string throws
     * StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public String changeValue(String str) {
        String value = str.substring(0, str.length() - 1);
        return value;
    }

}
