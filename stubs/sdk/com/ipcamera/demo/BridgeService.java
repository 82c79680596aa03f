/*
 * Stand-in for the P2P IP-camera SDK's com.ipcamera.demo.BridgeService, the service that carries
 * the native camera library's callbacks to the registered screens. Plain stand-in: no camera or
 * native library stands behind it. The service starts and stays idle, and the interfaces the
 * app registers are only kept; no search result, status or frame is ever reported.
 */
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {

    private static AddCameraInterface addCameraInterface;
    private static PlayInterface playInterface;
    private static IpcamClientInterface ipcamClientInterface;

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
