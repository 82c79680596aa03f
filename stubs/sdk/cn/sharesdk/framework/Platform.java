/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform. Plain stand-in for a sign-in service:
 * the client always counts as installed, and showUser() answers the registered listener's
 * onComplete(platform, ACTION_USER_INFOR, info) on the main looper with a fixed test identity
 * derived from the platform name, e.g. for QQ user id "qq-user-1", for Wechat user id
 * "wechat-user-1" and unionid "wechat-unionid-1". So the app's third-party login path runs
 * without any real QQ/WeChat account. No real authorization takes place.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    // action code of "get user info", what showUser reports
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.db = new PlatformDb(name);
    }

    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        db.fill();
        final PlatformActionListener l = listener;
        final HashMap<String, Object> info = new HashMap<>();
        info.put("id", db.getUserId());
        info.put("nickname", db.getUserName());
        info.put("figureurl", db.getUserIcon());
        info.put("gender", db.get("gender"));
        if (db.get("unionid") != null) {
            info.put("unionid", db.get("unionid"));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) {
                l.onComplete(Platform.this, ACTION_USER_INFOR, info);
            }
        });
    }
}
