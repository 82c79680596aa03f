/*
 * Runs the Wi-Fi provisioning exchange with the gateway's module over UDP on its own thread.
 * config takes the host from the current DHCP gateway and starts the thread. run sends the
 * handshake and the command-mode switch, then sends the three settings through request, which
 * resends each up to three times and filters replies. It ends with the restart command, for which
 * it does not wait. Every exit path goes through report, which passes only the first result and
 * posts it to callBack on the main thread.
 */
package com.zendavo.nullewbd.activity.wifisetting;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zendavo.nullewbd.MyApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * 设备直连（AP 模式）配网：手机连上网关自己的热点（Nulle 开头）后，把路由器的 Wi-Fi 名称和密码发给网关。
 * <p>
 * 网关的 Wi-Fi 模块（与“一键配网”SmartLink 同一模块）在热点模式下监听 UDP 48899 端口的 AT 命令：
 * <ol>
 * <li>发 "HF-A11ASSISTHREAD"，模块回 "IP,MAC,型号"；再发 "+ok" 进入命令模式；</li>
 * <li>AT+WSSSID=名称、AT+WSKEY=WPA2PSK,AES,密码（没有密码时 OPEN,NONE）、AT+WMODE=STA，
 * 每条回 "+ok" 表示收下，"+ERR=n" 表示拒绝；</li>
 * <li>最后发 AT+Z 让模块重启，去连接路由器（不再应答）。</li>
 * </ol>
 * 网关地址是当前 Wi-Fi 的 DHCP 网关（即热点本身），取不到时用模块热点的默认地址 10.10.100.254。
 * 每条命令最多发 3 次、每次等 1.5 秒；握手或某条命令没有应答回调 onTimeout，被拒绝回调 onFailure，
 * 全部收下回调 onSuccess。回调都在主线程，一次配置只回调一次。
 */
public class ApConfigThread extends Thread {

    private static final String TAG = "ApConfigThread";

    /** 模块接收 AT 命令的 UDP 端口 */
    public static final int PORT = 48899;
    /** 模块热点的默认地址 */
    public static final String DEFAULT_AP_HOST = "10.10.100.254";

    private static final String CMD_SCAN = "HF-A11ASSISTHREAD";
    private static final String CMD_ENTER = "+ok";
    /**
     * With 3 tries of 1500 ms each, a silent module gets about 4.5 seconds per command before
     * onTimeout.
     */
    private static final int RECEIVE_TIMEOUT_MS = 1500;
    private static final int TRIES = 3;

    private final String host;
    private final int port;
    private final String ssid;
    private final String pwd;
    private final ApConfigCallBack callBack;
    /**
     * Bound to the main Looper, so callbacks run on the UI thread whichever thread calls report.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronized(this) in report; once true, later results are dropped.
     */
    private boolean reported;

    /**
     * 在后台线程把 ssid、pwd 发给当前连接的网关热点，结果交给 callBack
     */
    public static void config(String ssid, String pwd, ApConfigCallBack callBack) {
        new ApConfigThread(gatewayHost(), PORT, ssid, pwd, callBack).start();
    }

    public ApConfigThread(String host, int port, String ssid, String pwd, ApConfigCallBack callBack) {
        super(TAG);
        this.host = host;
        this.port = port;
        // A null ssid or pwd becomes an empty string, so run treats a missing name as empty and
        // fails at once, and a missing password selects an open network.
        this.ssid = ssid == null ? "" : ssid;
        this.pwd = pwd == null ? "" : pwd;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Fails before opening a socket, so no packet with an empty name reaches the module.
        if (TextUtils.isEmpty(ssid)) {
            Log.w(TAG, "no ssid");
            report(RESULT_FAILURE);
            return;
        }
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            // The timeout makes each receive return within 1500 ms, which request relies on to
            // move to the next try.
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);

            // 握手：模块回 "IP,MAC,型号"
            String reply = request(socket, address, CMD_SCAN, true);
            if (reply == null) {
                report(RESULT_TIMEOUT);
                return;
            }
            Log.i(TAG, "module: " + reply);
            // Sent once with no wait, because no reply to it is checked; any stray reply is
            // skipped by the filter in request.
            send(socket, address, CMD_ENTER);

            // For example pwd "abc" gives "AT+WSKEY=WPA2PSK,AES,abc", and an empty pwd gives
            // "AT+WSKEY=OPEN,NONE".
            String key = TextUtils.isEmpty(pwd) ? "OPEN,NONE" : "WPA2PSK,AES," + pwd;
            String[] commands = {"AT+WSSSID=" + ssid, "AT+WSKEY=" + key, "AT+WMODE=STA"};
            for (String command : commands) {
                // Each AT command is sent with a trailing carriage return, while the handshake and
                // "+ok" go without one.
                reply = request(socket, address, command + "\r", false);
                if (reply == null) {
                    report(RESULT_TIMEOUT);
                    return;
                }
                // The loop stops at the first rejection, so the settings after it are not sent.
                if (reply.startsWith("+ERR")) {
                    Log.w(TAG, command + " -> " + reply);
                    report(RESULT_FAILURE);
                    return;
                }
            }
            // 重启模块，连接路由器
            send(socket, address, "AT+Z\r");
            report(RESULT_SUCCESS);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "ap config failed", e);
            report(RESULT_FAILURE);
        } finally {
            if (socket != null) {
                // Closing in finally frees the socket on every path, including the early returns.
                socket.close();
            }
        }
    }

    /**
     * 发一条命令并等应答，最多 TRIES 次。
     *
     * @param handshake true 时等 "IP,MAC,型号"，否则等以 "+ok" 或 "+ERR" 开头的应答
     * @return 应答（去掉首尾空白），都没有应答时为 null
     */
    private String request(DatagramSocket socket, InetAddress address, String command, boolean handshake) throws IOException {
        // A reply longer than 512 bytes is cut to this size; the buffer is reused, and each reply
        // is decoded before the next receive overwrites it.
        byte[] buffer = new byte[512];
        for (int i = 0; i < TRIES; i++) {
            send(socket, address, command);
            // Each try has its own 1.5-second window; packets that fail the filter are read and
            // dropped until the window ends.
            long deadline = System.currentTimeMillis() + RECEIVE_TIMEOUT_MS;
            while (System.currentTimeMillis() < deadline) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout ends only this try, and the loop resends the command.
                    break;
                }
                String reply = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                // A handshake reply is accepted as soon as it holds a comma, as in "IP,MAC,model";
                // other commands need a "+ok" or "+ERR" prefix.
                if (handshake ? reply.contains(",") : (reply.startsWith("+ok") || reply.startsWith("+ERR"))) {
                    return reply;
                }
            }
        }
        // Reached only after all three tries went unanswered or got no matching reply.
        return null;
    }

    private void send(DatagramSocket socket, InetAddress address, String command) throws IOException {
        byte[] data = command.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, address, port));
    }

    /**
     * In report, any value other than RESULT_SUCCESS or RESULT_FAILURE is delivered as onTimeout.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILURE = 2;
    private static final int RESULT_TIMEOUT = 3;

    private void report(final int result) {
        synchronized (this) {
            if (reported) {
                return;
            }
            // The flag is set under the lock and the callback posted outside it, so two calls
            // racing here still deliver one result.
            reported = true;
        }
        // Without a callback the result is still marked as reported, just not delivered.
        if (callBack == null) {
            return;
        }
        mainHandler.post(() -> {
            switch (result) {
                case RESULT_SUCCESS:
                    callBack.onSuccess();
                    break;
                case RESULT_FAILURE:
                    callBack.onFailure();
                    break;
                default:
                    callBack.onTimeout();
                    break;
            }
        });
    }

    /**
     * 当前 Wi-Fi 的 DHCP 网关地址（连着网关热点时就是网关本身），取不到时为模块热点的默认地址
     */
    private static String gatewayHost() {
        try {
            Context context = MyApplication.getContext();
            WifiManager wifiManager = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
            // A gateway of 0 means none is known, so the module's default address is used.
            if (dhcpInfo != null && dhcpInfo.gateway != 0) {
                int ip = dhcpInfo.gateway;
                // DhcpInfo 里的地址是小端序
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no dhcp info", e);
        }
        return DEFAULT_AP_HOST;
    }
}
