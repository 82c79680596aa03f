package com.zendavo.stub.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the gateway's Wi-Fi module in its own hotspot ("Nulle…"), as the app's direct-link
 * setup (wifisetting/ApConfigThread) talks to it: UDP on 127.0.0.1, plain. The handshake
 * "HF-A11ASSISTHREAD" gets "IP,MAC,model"; "+ok" enters command mode (no answer); in command mode
 * AT+WSSSID=, AT+WSKEY=, AT+WMODE= get "+ok" (and are kept), anything else "+ERR=-1"; AT+Z ends
 * the setup (no answer). It joins no router: the router name, key and mode it took are read back
 * through {@link #ssid()}, {@link #key()}, {@link #mode()}.
 */
public class ApModule {

    private DatagramSocket socket;
    private boolean command;
    private String ssid, key, mode;
    private boolean restarted;

    public void start(int port) {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DatagramSocket s = socket;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!s.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    String reply = answer(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim());
                    if (reply != null) {
                        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                        s.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "ap-module");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private synchronized String answer(String cmd) {
        if ("HF-A11ASSISTHREAD".equals(cmd)) {
            command = false;
            return "127.0.0.1,020000000002,GATEWAY";
        }
        if ("+ok".equals(cmd)) {
            command = true;
            return null;
        }
        if (!command) {
            return null;
        }
        if (cmd.startsWith("AT+WSSSID=")) {
            ssid = cmd.substring(10);
        } else if (cmd.startsWith("AT+WSKEY=")) {
            key = cmd.substring(9);
        } else if (cmd.startsWith("AT+WMODE=")) {
            mode = cmd.substring(9);
        } else if ("AT+Z".equals(cmd)) {
            restarted = true;
            command = false;
            return null;
        } else {
            return "+ERR=-1";
        }
        return "+ok";
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String key() {
        return key;
    }

    /** The mode set last, or null; after AT+Z it is what the module restarted in. */
    public synchronized String mode() {
        return restarted ? mode : null;
    }
}
