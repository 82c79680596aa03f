/*
 * Stand-in for the LeChange open SDK's LAN side (searching a device by serial, initialising it with
 * a key, checking a key). Plain stand-in for cameras: each serial asked for is one camera, not yet
 * initialised, with a MAC and an IP made from the serial. It is on the network once it was given
 * the Wi-Fi (LCOpenSDK_ConfigWifi) or found by a search (a wired camera); on the network it is
 * online (LCOpenSDK_Api DeviceOnline). Init sets its key; a key check compares with it.
 */
package com.lechange.opensdk.device;

import android.text.TextUtils;

import com.lechange.opensdk.media.DeviceInitInfo;

import java.util.HashMap;
import java.util.Map;

public class LCOpenSDK_DeviceInit {

    private static final Map<String, Camera> CAMERAS = new HashMap<>();

    private static final class Camera {
        String mac;
        String ip;
        String key;
        boolean online;
    }

    private LCOpenSDK_DeviceInit() {
    }

    private static Camera camera(String deviceId) {
        String id = deviceId.toUpperCase();
        Camera c = CAMERAS.get(id);
        if (c == null) {
            c = new Camera();
            int h = id.hashCode();
            c.mac = String.format("3c:ef:8c:%02x:%02x:%02x", (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
            c.ip = "192.168.1." + (2 + ((h & 0x7fffffff) % 250));
            CAMERAS.put(id, c);
        }
        return c;
    }

    private static Camera byMac(String mac) {
        for (Camera c : CAMERAS.values()) {
            if (c.mac.equalsIgnoreCase(mac)) {
                return c;
            }
        }
        return null;
    }

    /** The camera got the Wi-Fi and joined the network. */
    public static synchronized void joinNetwork(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            camera(deviceId).online = true;
        }
    }

    public static synchronized boolean isOnline(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && camera(deviceId).online;
    }

    /** Whether the camera asks for its key ("Auth") when it is bound. */
    public static synchronized boolean hasKey(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && camera(deviceId).key != null;
    }

    /** Searches the LAN for the camera; null when the serial is empty. */
    public static synchronized DeviceInitInfo searchDeviceInitInfo(String deviceId, int timeOut) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        Camera c = camera(deviceId);
        c.online = true;
        return new DeviceInitInfo(c.mac, c.ip, c.key == null ? 1 : 2);
    }

    /** Sets the key of a not yet initialised camera; 0 ok, -1 no such camera or empty key. */
    public static synchronized int initDevice(String mac, String key) {
        Camera c = byMac(mac);
        if (c == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        c.key = key;
        return 0;
    }

    public static synchronized int initDeviceByIP(String mac, String ip, String key) {
        Camera c = byMac(mac);
        if (c == null || !c.ip.equals(ip)) {
            return -1;
        }
        return initDevice(mac, key);
    }

    /** 0 when the key is the camera's key. */
    public static synchronized int checkPwdValidity(String deviceId, String ip, int port, String key) {
        Camera c = TextUtils.isEmpty(deviceId) ? null : camera(deviceId);
        return c != null && c.key != null && c.key.equals(key) ? 0 : -1;
    }
}
