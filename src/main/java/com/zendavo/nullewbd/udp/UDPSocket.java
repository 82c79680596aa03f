/*
 * Holds one broadcast-enabled DatagramSocket, sends packets through it, and passes received
 * payloads to registered listeners. The first getDatagramSocket call opens the socket through
 * initSocket, which also starts the UDPDataReciever loop that feeds onMessage. When a send fails,
 * the socket is closed and cleared, so the next access opens a new socket and starts a new
 * receiver thread. Listeners are kept in a copy-on-write list, so reg and delete can run while
 * onMessage is iterating.
 */
package com.zendavo.nullewbd.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UDPSocket<T extends UdpMessageCall> {

    private static final String TAG = UDPSocket.class.getSimpleName();
    private DatagramSocket ds = null;
    private static UDPSocket instance = null;
    /**
     * Iteration works on a snapshot, so reg or delete during onMessage affects only later
     * messages.
     */
    private List<T> list = new CopyOnWriteArrayList<>();

    public static UDPSocket getInstance() {
        if (instance == null) {
            instance = new UDPSocket();
        }
        return instance;
    }

    public void initSocket() {
        try {
            // Port 0 binds to any free local port.
            ds = new DatagramSocket(0);
            ds.setBroadcast(true);
            // Runs only if the socket was created. If the constructor throws, ds stays null and no
            // receiver starts.
            UDPDataReciever.getInstance().startup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DatagramSocket getDatagramSocket() {
        // Opens the socket lazily. If that fails, this still returns null.
        if (ds == null) {
            initSocket();
        }
        return ds;
    }


    public static void send(byte[] data) {

        InetAddress local = null;
        try {
            local = InetAddress.getByName("");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        DatagramPacket dp = new DatagramPacket(data, data.length, local, 0);

        try {
            getInstance().getDatagramSocket().send(dp);
        } catch (IOException e) {
            // Closing the socket makes the old receiver's blocked receive throw, which ends that
            // thread. Clearing ds makes the next send reopen the socket.
            DatagramSocket old = getInstance().ds;
            getInstance().ds = null;
            if (old != null) {
                old.close();
            }
        }
    }

    public static void sendBroadcast(byte[] data) {

        InetAddress local = null;
        try {
            // Sends to the limited broadcast address, which needs the setBroadcast(true) from
            // initSocket.
            local = InetAddress.getByName("255.255.255.255");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        System.out.println(local.isMulticastAddress());
        DatagramPacket dp = new DatagramPacket(data, data.length, local, 1092);

        try {
            getInstance().getDatagramSocket().send(dp);
        } catch (IOException e) {
            DatagramSocket old = getInstance().ds;
            getInstance().ds = null;
            if (old != null) {
                old.close();
            }
        }
    }


    public void reg(T target) {
        list.add(target);
    }

    public void delete(T target) {
        list.remove(target);
    }

    public void onMessage(final byte[] msg) {
        // Starts one new thread per listener per message, so callbacks run concurrently in no
        // fixed order, and all of them share the same msg array.
        for (final T udpMessage : list) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    udpMessage.callback(msg);
                }
            }).start();
        }
    }


}
