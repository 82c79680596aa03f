/*
 * Stand-in for the speaker SDK's entry point com.garrafen.support.jdplay.api.JdPlay. The speaker's
 * cloud and the speaker itself can't be had here: this keeps one speaker in memory (its name,
 * online state, LED brightness and night mode, QQ binders, firmware) and answers on its own SDK
 * thread, as the SDK's callbacks come. The speaker waits for a Wi-Fi setup by sound wave: from
 * the time an app watches for devices (addDeviceListener) and for at most 60 s, it listens through
 * the app's own modem (com.vallarix.decoder.SinVoiceRecognition, i.e. AudioRecord); on hearing
 * "ssid\npassword\ncode" it goes online with that code in its swRand and every listener is told.
 * Besides the called members (getInstance, addDeviceListener, removeDeviceListener, selectDevice) it gives the SDK's
 * presenter stand-ins the selected speaker and its thread.
 */
package com.garrafen.support.jdplay.api;

import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.entity.BinderInfo;
import com.vallarix.decoder.SinVoiceRecognition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JdPlay {

    private static final String TAG = "JdPlay";
    public static final int ERR_NO_DEVICE = -1;
    public static final String MSG_NO_DEVICE = "未选中设备";
    /** the firmware the speaker cloud offers */
    public static final String LATEST_RELEASE = "1.0.1";
    private static final int RECORD_SAMPLE_RATE = 44100;
    private static final int SETUP_LISTEN_SECONDS = 60;

    private static JdPlay instance;

    private final ScheduledExecutorService sdkThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "JdPlay");
        t.setDaemon(true);
        return t;
    });
    private final List<IJdPlayDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final Speaker speaker = new Speaker();
    private volatile String selectedUuid;
    private SinVoiceRecognition ear;

    /** one speaker's state, kept by the stand-in */
    public static class Speaker {
        public final JdDeviceInfo info = new JdDeviceInfo("jd-speaker-0001", "智能音箱",
                new JdDeviceInfo.SoftwareInfo("Linux", "1.0.0"));
        public volatile int ledBright = 60;
        public volatile boolean nightMode;
        public final List<BinderInfo> binders = new CopyOnWriteArrayList<>();
        public volatile String ssid;

        Speaker() {
            binders.add(new BinderInfo("小明", null));
            binders.add(new BinderInfo("小红", null));
        }
    }

    public static synchronized JdPlay getInstance() {
        if (instance == null) {
            instance = new JdPlay();
        }
        return instance;
    }

    public void addDeviceListener(final IJdPlayDeviceListener listener) {
        listeners.add(listener);
        post(() -> listener.onDevicesStateChange(devices()));
        listenForSetup();
    }

    public void removeDeviceListener(IJdPlayDeviceListener listener) {
        listeners.remove(listener);
    }

    public void selectDevice(String uuid) {
        selectedUuid = uuid;
    }

    /** the selected speaker, or null when none is selected */
    public Speaker selectedSpeaker() {
        return speaker.info.getUuid().equals(selectedUuid) ? speaker : null;
    }

    /** runs on the SDK thread */
    public void post(Runnable r) {
        sdkThread.execute(r);
    }

    /** tells every listener the devices' state (after a change) */
    public void devicesChanged() {
        post(() -> {
            for (IJdPlayDeviceListener l : listeners) {
                l.onDevicesStateChange(devices());
            }
        });
    }

    private List<JdDeviceInfo> devices() {
        return Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(speaker.info)));
    }

    /** the speaker's microphone in setup mode */
    private synchronized void listenForSetup() {
        if (ear != null) {
            return;
        }
        final SinVoiceRecognition recognition = new SinVoiceRecognition(RECORD_SAMPLE_RATE);
        recognition.setListener(new SinVoiceRecognition.Listener() {
            @Override
            public void onRecognitionStart() {
                Log.d(TAG, "speaker listens for a sound-wave setup");
            }

            @Override
            public void onRecognition(String text) {
                String[] lines = text.split("\n");
                if (lines.length != 3) {
                    Log.d(TAG, "not a setup: " + text);
                    return;
                }
                speaker.ssid = lines[0];
                speaker.info.setSwRand(lines[2]);
                speaker.info.setOnlineStatus(1);
                Log.d(TAG, "speaker joined " + lines[0]);
                devicesChanged();
            }

            @Override
            public void onRecognitionEnd() {
                synchronized (JdPlay.this) {
                    if (ear == recognition) {
                        ear = null;
                    }
                }
            }
        });
        ear = recognition;
        recognition.start();
        sdkThread.schedule(recognition::stop, SETUP_LISTEN_SECONDS, TimeUnit.SECONDS);
    }
}
