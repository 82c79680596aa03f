/*
 * Stand-in for the pgLib media engine's render side com.briletor.android.livemulti.
 * pgLibLiveMultiRender. Plain stand-in: no media server stands behind it and no video or audio
 * is played. Initialize() with a render id and a server address "logs in": the listener gets
 * ("Login", "0", "") on the main looper. Connect(captureId) reports ("Connect", "", captureId),
 * and, when a capture of this same process is logged in under that id, has it report
 * RenderJoin; Disconnect() has it report RenderLeave. Video goes to the plain view given.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class pgLibLiveMultiRender {

    private OnEventListener listener;
    private String renderId;
    private boolean inited;
    private final List<String> connected = new ArrayList<>();

    public pgLibLiveMultiRender() {
    }

    public void SetEventListener(OnEventListener eventListener) {
        listener = eventListener;
    }

    // 0 on success, 6 when already initialized, 2 for a missing id or server address
    public int Initialize(String sRenID, String sUser, String sSvrAddr, String sRelayAddr,
                          int iP2PTryTime, String sInitParam, Context context) {
        if (inited) {
            return 6;
        }
        if (sRenID == null || sRenID.isEmpty() || sSvrAddr == null || sSvrAddr.isEmpty()
                || context == null) {
            return 2;
        }
        pgLibLiveMultiNode.NodeLibInit(context);
        renderId = sRenID;
        inited = true;
        fire("Login", "0", "");
        return 0;
    }

    public void Clean() {
        if (!inited) {
            return;
        }
        for (String capId : new ArrayList<>(connected)) {
            Disconnect(capId);
        }
        inited = false;
    }

    public int Connect(String sCapID) {
        if (!inited) {
            return 6;
        }
        if (sCapID == null || sCapID.isEmpty()) {
            return 2;
        }
        if (!connected.contains(sCapID)) {
            connected.add(sCapID);
            pgLibLiveMultiCapture capture = pgLibLiveMultiNode.findCapture(sCapID);
            if (capture != null) {
                capture.renderJoin(renderId);
            }
        }
        fire("Connect", "", sCapID);
        return 0;
    }

    public void Disconnect(String sCapID) {
        if (connected.remove(sCapID)) {
            pgLibLiveMultiCapture capture = pgLibLiveMultiNode.findCapture(sCapID);
            if (capture != null) {
                capture.renderLeave(renderId);
            }
        }
    }

    public int VideoStart(String sCapID, int iVideoID, String sParam, SurfaceView view) {
        return inited ? 0 : 6;
    }

    public void VideoStop(String sCapID, int iVideoID) {
    }

    public int AudioStart(String sCapID, int iAudioID, String sParam) {
        return inited ? 0 : 6;
    }

    public void AudioStop(String sCapID, int iAudioID) {
    }

    public int AudioSyncDelay(String sCapID, int iAudioID, int iVideoID) {
        return inited ? 0 : 6;
    }

    public int AudioMute(String sCapID, int iAudioID, boolean bInput, boolean bOutput) {
        return inited ? 0 : 6;
    }

    private void fire(final String act, final String data, final String capId) {
        pgLibLiveMultiNode.post(() -> {
            OnEventListener l = listener;
            if (inited && l != null) {
                l.event(act, data, capId);
            }
        });
    }

    public interface OnEventListener {
        void event(String sAct, String sData, String sCapID);
    }
}
