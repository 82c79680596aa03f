/*
 * Broadcasts a fixed 170-byte scan frame through UDPSocket on a Timer, from one shared instance.
 * scanVLan resets the counter and starts the timer, which cancels itself once the counter reaches
 * 3. bytesToHexString is a separate static helper.
 */
package com.zendavo.nullewbd.service;

import com.zendavo.nullewbd.udp.UDPSocket;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title: UdpService.java
 */
public class UdpService {

    private static UdpService udpService = new UdpService();
    byte[] header = new byte[]{0x5A, 0x4C};//帧头
    private String TAG = "UdpService";
    Timer scanTimer;
    int scanTime = 0;

    public static UdpService getInstance() {
        return udpService;
    }

    private void startTimer() {
        if (scanTimer == null) {
            scanTimer = new Timer();
        }
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first frame goes out after 500 ms, then one every 3 s; the counter passes 0,
                // 1 and 2 before this check sees 3. That run cancels the timer but still sends, so
                // one scan sends four frames by about 9.5 s.
                if (scanTime == 3) {
                    stopTimer();
                }
                byte[] command = new byte[]{0x00};
                byte[] data = new byte[167];
                for (int i = 0; i < data.length; i++)
                    data[i] = 0;

                // Bytes 0-1 hold the header, byte 2 the command 0x00, and bytes 3-169 the 167 zero
                // data bytes.
                byte[] temp = new byte[170];
                System.arraycopy(header, 0, temp, 0, header.length);
                System.arraycopy(command, 0, temp, 2, command.length);
                System.arraycopy(data, 0, temp, 3, data.length);
                UDPSocket.sendBroadcast(temp);
                scanTime++;
            }
        }, 500, 3 * 1000);
    }


    private void stopTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    public void scanVLan() {
        scanTime = 0;
        startTimer();
    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, and one-digit results are
            // zero-padded: 0x05 gives "05", -1 gives "ff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


}
