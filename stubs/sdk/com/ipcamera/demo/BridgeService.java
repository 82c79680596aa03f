/*
 * Stand-in for the P2P IP-camera SDK's com.ipcamera.demo.BridgeService, the service that carries
 * the native camera library's callbacks to the registered screens. Plain stand-in: no camera or
 * native library stands behind it. The service starts and stays idle. startPPPP() connects a
 * camera by its ID: on a worker thread, as the SDK reports, the registered IpcamClientInterface gets
 * BSMsgNotifyData(did, 0, 0 connecting) and then (did, 0, 2 online), or 5 (invalid ID) for an empty
 * ID. A connected camera sends one frame, a black 320x240 JPEG (h264Data 0, as an MJPEG camera
 * sends), to the PlayInterface when it connects and each time a PlayInterface is registered. No
 * search result is reported.
 */
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public class BridgeService extends Service {

    private static AddCameraInterface addCameraInterface;
    private static PlayInterface playInterface;
    private static IpcamClientInterface ipcamClientInterface;
    private static final Set<String> connected = new LinkedHashSet<>();
    private static final int FRAME_WIDTH = 320, FRAME_HEIGHT = 240;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    public static void setAddCameraInterface(AddCameraInterface i) {
        addCameraInterface = i;
    }

    public static void setPlayInterface(PlayInterface i) {
        playInterface = i;
        if (i != null) {
            final String[] dids;
            synchronized (connected) {
                dids = connected.toArray(new String[0]);
            }
            if (dids.length > 0) {
                new Thread(() -> {
                    for (String did : dids) {
                        sendFrame(did);
                    }
                }, "p2p-frames").start();
            }
        }
    }

    /** Connects the camera with this ID (user and password are accepted as given). */
    public static void startPPPP(final String did, String user, String pwd) {
        new Thread(() -> {
            IpcamClientInterface client = ipcamClientInterface;
            if (did == null || did.isEmpty()) {
                if (client != null) {
                    client.BSMsgNotifyData(did, 0, 5);
                }
                return;
            }
            if (client != null) {
                client.BSMsgNotifyData(did, 0, 0);
            }
            synchronized (connected) {
                connected.add(did);
            }
            client = ipcamClientInterface;
            if (client != null) {
                client.BSMsgNotifyData(did, 0, 2);
            }
            sendFrame(did);
        }, "p2p-connect").start();
    }

    private static void sendFrame(String did) {
        PlayInterface play = playInterface;
        if (play != null) {
            Bitmap black = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            black.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            byte[] frame = jpeg.toByteArray();
            play.callBaceVideoData(did, frame, 0, frame.length, FRAME_WIDTH, FRAME_HEIGHT);
        }
    }

    public static void setIpcamClientInterface(IpcamClientInterface i) {
        ipcamClientInterface = i;
    }

    // camera search results
    public interface AddCameraInterface {
        void callBackSearchResultData(int cameraType, String strMac, String strName,
                                      String strDeviceID, String strIpAddr, int port);
    }

    // connection state, snapshots and user parameters of a camera
    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2,
                                String pwd2, String user3, String pwd3);
    }

    // camera status replies
    public interface CallBackMessageInterface {
        void CameraStatus(String did, int status);

        void CallBackGetStatus(String did, String resultPbuf, int cmd);
    }

    // video, audio and parameter data of a playing camera
    public interface PlayInterface {
        void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
                               int height);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);

        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast,
                                       int hue, int saturation, int flip);

        void callBackMessageNotify(String did, int msgType, int param);
    }
}
