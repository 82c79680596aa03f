/*
 * Runs a background loop that receives UDP datagrams on the socket held by UDPSocket and passes
 * each payload to UDPSocket.onMessage. startup starts a thread that runs udpListeningImpl. That
 * loop fetches the socket again on each pass, so it uses whatever socket UDPSocket holds at that
 * moment. It stops when the socket is null or closed, or when any exception reaches run, where the
 * exception is ignored.
 */
package com.zendavo.nullewbd.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UDPDataReciever {

    private static final String TAG = UDPDataReciever.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call.
     */
    private static UDPDataReciever instance;
    private Thread thread = null;

    public static UDPDataReciever getInstance() {
        if (instance == null) {
            instance = new UDPDataReciever();
        }
        return instance;
    }

    /**
     * 开启线程
     */
    public void startup() {
        // Each call overwrites the thread field and starts another receiver thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    udpListeningImpl();
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    private void udpListeningImpl() throws Exception {
        while (true) {
            // DatagramSocket.receive truncates longer datagrams to the 256 bytes of this buffer.
            byte[] dataBuffer = new byte[256];
            DatagramPacket datagramPacket = new DatagramPacket(dataBuffer, dataBuffer.length);
            DatagramSocket datagramSocket = UDPSocket.getInstance().getDatagramSocket();

            if (datagramSocket == null || datagramSocket.isClosed()) {
                return;
            }

            // Blocks until a datagram arrives. If another thread closes the socket, this throws,
            // and the loop ends through the empty catch in run.
            datagramSocket.receive(datagramPacket);

            // Copies only the received length, so a 10-byte datagram reaches listeners as 10 bytes
            // rather than 256.
            byte[] data = new byte[datagramPacket.getLength()];
            System.arraycopy(datagramPacket.getData(), 0, data, 0, datagramPacket.getLength());

            UDPSocket.getInstance().onMessage(data);

        }
    }
}
