/*
 * Stand-in for the SmartLink Wi-Fi setup library's com.example.smartlinklib.SmartLinkManipulator,
 * which broadcasts the SSID and password to a gateway in setup mode. Plain stand-in: no gateway
 * stands behind it and nothing is sent. Two seconds after Startconnection(), on the main looper,
 * a module counts as found: onConnect(ModuleInfo) with fixed test values
 * ("02:00:00:00:00:01", "127.0.0.1", "SMARTLINK-TEST") and then onConnectOk(). When
 * setConnection() got no SSID (or "<unknown ssid>"), onConnectTimeOut() comes instead, after the
 * same delay. StopConnection() cancels a pending run.
 */
package com.example.smartlinklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketException;
import java.net.UnknownHostException;

public class SmartLinkManipulator {

    private static final long FIND_DELAY_MS = 2000;

    private static SmartLinkManipulator instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    private Runnable pending;

    private SmartLinkManipulator() {
    }

    public static synchronized SmartLinkManipulator getInstence() {
        if (instance == null) {
            instance = new SmartLinkManipulator();
        }
        return instance;
    }

    public void setConnection(String ssid, String password, Context context)
            throws SocketException, UnknownHostException {
        this.ssid = ssid;
        this.password = password;
    }

    public void Startconnection(final ConnectCallBack callback) {
        StopConnection();
        final boolean haveSsid = ssid != null && !ssid.isEmpty() && !"<unknown ssid>".equals(ssid);
        pending = () -> {
            pending = null;
            if (callback == null) {
                return;
            }
            if (haveSsid) {
                callback.onConnect(new ModuleInfo("02:00:00:00:00:01", "127.0.0.1", "SMARTLINK-TEST"));
                callback.onConnectOk();
            } else {
                callback.onConnectTimeOut();
            }
        };
        mainHandler.postDelayed(pending, FIND_DELAY_MS);
    }

    public void StopConnection() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    public interface ConnectCallBack {
        void onConnect(ModuleInfo moduleInfo);

        void onConnectOk();

        void onConnectTimeOut();
    }
}
