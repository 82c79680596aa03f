/*
 * Drives pgLibLiveMultiPlayer through Initialize, Start, Pause, Stop and Clean on an empty
 * temporary file, checking each return code. It also checks that exactly one PlayStart event
 * reaches the listener. Under the paused looper mode, an event posted to the main thread is
 * delivered only when the test idles the main looper.
 */
package com.briletor.android.livemulti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zendavo.nullewbd.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地文件播放器：经 pgLib 替身打开、播放、暂停、停止一个文件，播放开始的事件回到主线程的监听者。
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class pgLibLiveMultiPlayerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aFileIsOpenedPlayedPausedAndStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = dir.newFile("clip.avi");
        List<String> events = new CopyOnWriteArrayList<>();
        pgLibLiveMultiPlayer player = new pgLibLiveMultiPlayer();
        player.SetEventListener((id, info, extra) -> events.add(id + " " + info));

        // The asserted return codes are 0 for accepted calls, 2 for a stopped or missing file, and
        // 6 after Clean.
        assertEquals(0, player.Initialize("(Debug){1}", context));
        Object view = pgLibLiveMultiView.Get("view0");
        assertEquals(0, player.Start(file.getPath(), view));
        // 播放开始的事件从替身的线程经主线程送来：等它，至多 Start.WAIT_BOUND_MS
        long end = System.currentTimeMillis() + Start.WAIT_BOUND_MS;
        // Each round idles the main looper to deliver anything already posted, then sleeps 20 ms
        // so the other thread can post. If the bound passes with no event, events.get(0) below
        // fails.
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The listener stores id and info joined by a space; extra is not recorded.
        assertEquals("PlayStart file=" + file.getPath() + "&frmcur=0&frmrate=25&frmtotal=0", events.get(0));

        assertEquals(0, player.Pause(file.getPath(), true));
        player.Stop(file.getPath());
        // 停止后的文件不能再暂停；没有的文件放不了
        assertEquals(2, player.Pause(file.getPath(), false));
        assertEquals(2, player.Start(new File(dir.getRoot(), "none.avi").getPath(), view));
        player.Clean();
        assertEquals(6, player.Pause(file.getPath(), false));
        // Only the PlayStart event has reached the listener; the later calls add no delivered
        // event.
        assertEquals(1, events.size());
    }
}
