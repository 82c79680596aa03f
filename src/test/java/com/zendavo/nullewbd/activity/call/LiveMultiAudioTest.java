/*
 * Opens an audio-only capture and render in the same room at a local address and runs the main
 * looper so their callbacks are delivered. It then checks the exact order of every event both
 * sides report. The second test passes if a video capture without a layout, and one with a layout,
 * open and close without throwing, the latter twice.
 */
package com.zendavo.nullewbd.activity.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.zendavo.capture.ui.LiveMultiCapture;
import com.zendavo.capture.ui.LiveMultiCaptureCallback;
import com.zendavo.capture.ui.LiveMultiVideoCallCapture;
import com.zendavo.render.LiveMultiRender;
import com.zendavo.render.LiveMultiRenderCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 两个模块只有声音的采集与播放：经 pgLib 替身登录、报告事件、关闭。
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMultiAudioTest {

    /**
     * Shared by both callbacks, so the assertion checks how capture and render events interleave,
     * not each side alone.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void captureAndRenderMeetInTheRoom() {
        Context ctx = RuntimeEnvironment.getApplication();
        LiveMultiCapture capture = new LiveMultiCapture(ctx, "127.0.0.1:7781", "600001");
        capture.setCallback(new LiveMultiCaptureCallback() {
            public void createSuccess(String roomId) { events.add("capture login " + roomId); }
            public void join(String render) { events.add("join " + render); }
            public void leave(String render) { events.add("leave " + render); }
            public void error(Throwable throwable) { events.add("capture error"); }
            public void close() { events.add("capture close"); }
        });
        capture.open();
        LiveMultiRender render = new LiveMultiRender(ctx, "127.0.0.1:7781", "u1", "600001");
        render.setCallback(new LiveMultiRenderCallback() {
            public void error(Throwable e) { events.add("render error"); }
            public void login(String userId, String data) { events.add("render login " + data); }
            public void connect(String data) { events.add("connect " + data); }
            public void disconnect() { events.add("disconnect"); }
            public void offline() { events.add("offline"); }
        });
        // Idling here runs the capture's login callback before the render connects, which is why
        // it comes first in the expected list.
        shadowOf(Looper.getMainLooper()).idle();
        render.LiveConnect();
        shadowOf(Looper.getMainLooper()).idle();
        render.LiveDisconnect();
        capture.close();
        // Two seconds of looper time pass after disconnect and close. The expected list still ends
        // at leave u1, so neither disconnect nor capture close is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Render login reports data 0, and connect reports the room id 600001.
        assertEquals("[capture login 600001, render login 0, join u1, connect 600001, leave u1]", events.toString());
    }

    @Test
    public void videoCaptureOpensWithNoLayoutAndOpensAgainAfterClosing() {
        Context ctx = RuntimeEnvironment.getApplication();
        new LiveMultiVideoCallCapture(ctx, "127.0.0.1:7781").open().close();
        LiveMultiVideoCallCapture capture = new LiveMultiVideoCallCapture(ctx, "127.0.0.1:7781", "600002", new LinearLayout(ctx));
        capture.open().close();
        capture.open().close();
    }
}
