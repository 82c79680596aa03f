/*
 * Stand-in for the P2P IP-camera SDK's com.ipcamera.demo.BridgeService, the service that carries
 * the native camera library's callbacks to the registered screens. Plain stand-in: no camera or
 * native library stands behind it. The service starts and stays idle. startPPPP() connects a
 * camera by its ID: on a worker thread, as the SDK reports, the registered IpcamClientInterface gets
 * BSMsgNotifyData(did, 0, 0 connecting) and then (did, 0, 2 online), or 5 (invalid ID) for an empty
 * ID. A connected camera sends one frame, a black 320x240 JPEG (h264Data 0, as an MJPEG camera
 * sends), to the PlayInterface when it connects and each time a PlayInterface is registered. The
 * LAN holds the cameras put on it (putOnLan, the harness's `lan ID NAME`): a screen that registers
 * an AddCameraInterface is told of each of them on a worker thread, as a LAN search reports them,
 * and of each camera put on the LAN while it is registered.
 */
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BridgeService extends Service {

    private static AddCameraInterface addCameraInterface;
    private static PlayInterface playInterface;
    private static IpcamClientInterface ipcamClientInterface;
    private static final Set<String> connected = new LinkedHashSet<>();
    private static final Map<String, String> lan = new LinkedHashMap<>();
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
        if (i != null) {
            final Map<String, String> found;
            synchronized (lan) {
                found = new LinkedHashMap<>(lan);
            }
            search(found);
        }
    }

    /** A P2P camera with this ID and name is on the LAN; a search finds it. */
    public static void putOnLan(String did, String name) {
        synchronized (lan) {
            lan.put(did, name);
        }
        search(java.util.Collections.singletonMap(did, name));
    }

    // reports each camera as the SDK's LAN search does: type, MAC, name, ID, IP and port
    private static void search(final Map<String, String> cameras) {
        new Thread(() -> {
            AddCameraInterface add = addCameraInterface;
            for (Map.Entry<String, String> c : cameras.entrySet()) {
                int h = c.getKey().hashCode() & 0xffffff;
                if (add != null) {
                    add.callBackSearchResultData(0, String.format("00:4a:5b:%02x:%02x:%02x", h >> 16, (h >> 8) & 0xff, h & 0xff),
                            c.getValue(), c.getKey(), "192.168.1." + (2 + h % 250), 81);
                }
            }
        }, "p2p-search").start();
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
