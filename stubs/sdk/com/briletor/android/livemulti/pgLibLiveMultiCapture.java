/*
 * Stand-in for the pgLib media engine's capture side com.briletor.android.livemulti.
 * pgLibLiveMultiCapture. Plain stand-in: no media server stands behind it and no camera or
 * microphone is used. Initialize() with a capture id and a server address "logs in": the
 * listener gets ("Login", "0", "") on the main looper. A render of this same process that
 * connects to this capture id is reported as ("RenderJoin", "", renderId) and, when it
 * disconnects, ("RenderLeave", "", renderId); RenderEnum() lists the joined renders.
 * CameraViewGet() gives a plain SurfaceView.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class pgLibLiveMultiCapture {

    private OnEventListener listener;
    private String captureId;
    private boolean inited;
    private SurfaceView cameraView;
    private final List<String> renders = new ArrayList<>();

    public pgLibLiveMultiCapture() {
    }

    public void SetEventListener(OnEventListener eventListener) {
        listener = eventListener;
    }

    // 0 on success, 6 when already initialized, 2 for a missing id or server address
    public int Initialize(String sCaptureID, String sUser, String sSvrAddr, String sRelayAddr,
                          int iP2PTryTime, String sInitParam, Context context) {
        if (inited) {
            return 6;
        }
        if (sCaptureID == null || sCaptureID.isEmpty() || sSvrAddr == null || sSvrAddr.isEmpty()
                || context == null) {
            return 2;
        }
        pgLibLiveMultiNode.NodeLibInit(context);
        captureId = sCaptureID;
        inited = true;
        pgLibLiveMultiNode.addCapture(captureId, this);
        fire("Login", "0", "");
        return 0;
    }

    public void Clean() {
        if (!inited) {
            return;
        }
        pgLibLiveMultiNode.removeCapture(captureId, this);
        inited = false;
        synchronized (renders) {
            renders.clear();
        }
    }

    public SurfaceView CameraViewGet() {
        if (cameraView == null && pgLibLiveMultiNode.sContext != null) {
            cameraView = new SurfaceView(pgLibLiveMultiNode.sContext);
        }
        return cameraView;
    }

    public void CameraViewRelease() {
        cameraView = null;
    }

    public int VideoStart(int iVideoID, String sParam, SurfaceView view) {
        return inited ? 0 : 6;
    }

    public void VideoStop(int iVideoID) {
    }

    public int AudioStart(int iAudioID, String sParam) {
        return inited ? 0 : 6;
    }

    public void AudioStop(int iAudioID) {
    }

    // id of the joined render at iIndex, "" past the end
    public String RenderEnum(int iIndex) {
        synchronized (renders) {
            return iIndex >= 0 && iIndex < renders.size() ? renders.get(iIndex) : "";
        }
    }

    void renderJoin(String renderId) {
        synchronized (renders) {
            if (!renders.contains(renderId)) {
                renders.add(renderId);
            }
        }
        fire("RenderJoin", "", renderId);
    }

    void renderLeave(String renderId) {
        synchronized (renders) {
            renders.remove(renderId);
        }
        fire("RenderLeave", "", renderId);
    }

    private void fire(final String act, final String data, final String render) {
        pgLibLiveMultiNode.post(() -> {
            OnEventListener l = listener;
            if (inited && l != null) {
                l.event(act, data, render);
            }
        });
    }

    public interface OnEventListener {
        void event(String sAct, String sData, String sRenID);
    }
}
