/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, the stored sign-in data of a
 * platform. Plain stand-in: filled by Platform.showUser() with a fixed test identity derived
 * from the platform name (see Platform).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlatformDb {

    private final String platformName;
    private final Map<String, String> values = new HashMap<>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void fill() {
        String p = platformName.toLowerCase(Locale.ROOT);
        values.put("userID", p + "-user-1");
        values.put("nickname", platformName + " Test User");
        values.put("icon", "http://127.0.0.1/" + p + "-user-1.png");
        values.put("gender", "m");
        if ("wechat".equals(p)) {
            values.put("unionid", p + "-unionid-1");
        }
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public String get(String key) {
        return values.get(key);
    }
}
