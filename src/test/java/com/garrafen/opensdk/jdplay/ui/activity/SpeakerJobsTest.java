/*
 * UI tests for the speaker pages. Each test clears the JdPlay singleton, logs in, opens the
 * speaker entry from the home add menu and drives JdPlayMainActivity and its sub-pages with step
 * commands. The JdPlay side answers requests on its own SDK thread. speakerAnswered posts a marker
 * task there, waits for it and then idles the main looper, so replies already sent are handled
 * before the assertions. configure runs the sound-wave network setup and waits for its success
 * toast.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrafen.support.jdplay.api.JdPlay;
import com.zendavo.nullewbd.activity.HomeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音箱：首页“＋”→“音箱”，声波配网（声音经 SoundAir 传到音箱替身的麦克风）之后的各项设置。
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerJobsTest extends HomeTestBase {

    @Before
    public void newSpeaker() throws Exception {
        // 音箱替身是进程内的单例：每个测试一台新音箱
        Field f = JdPlay.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The target is null because the field is static; setAccessible lets reflection write it
        // whatever its access modifier.
        f.set(null, null);
        login();
        steps("tap main_add_more", "item menu_list 1");
        // Item 1 of the add menu must lead to JdPlayMainActivity, or every test stops here.
        assertTrue(app.front() instanceof JdPlayMainActivity);
    }

    private void configure() throws Exception {
        steps("type et_jd_ssid 家里的WiFi", "type et_jd_password pw 123", "tap bt_jd_net_config");
        assertTrue(waitFor(() -> log().contains("toast: 配网成功")));
    }

    /** 音箱替身在它的 SDK 线程上答完了已发出的请求，主线程也处理了那些回复 */
    private void speakerAnswered() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker is posted behind the requests already sent; once it has run, idling the main
        // looper lets the replies be processed.
        JdPlay.getInstance().post(() -> done.set(true));
        assertTrue(waitFor(done::get));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        Activity a = app.front();
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void soundWaveSetupBringsTheSpeakerOnline() throws Exception {
        // Before setup, the device line reads offline, with two spaces between name and state.
        assertTrue(waitFor(() -> text("tv_jd_devices").equals("智能音箱  离线")));
        configure();
        assertEquals("家里的WiFi", JdPlay.getInstance().selectedSpeaker().ssid);
        assertTrue(waitFor(() -> text("tv_jd_devices").equals("智能音箱  在线")));
    }

    @Test
    public void ledBrightnessAndNightModeAreKept() throws Exception {
        configure();
        steps("tap bt_jd_led");
        speakerAnswered();
        // Brightness and night mode are set, then the page is left and reopened, so the assertions
        // below check the values read back after reopening.
        steps("seek sb_led_brigth 30", "tap sw_led_mode");
        speakerAnswered();
        steps("back", "tap bt_jd_led");
        speakerAnswered();
        assertEquals(30, ((SeekBar) view("sb_led_brigth")).getProgress());
        assertTrue(((Checkable) view("sw_led_mode")).isChecked());
    }

    @Test
    public void detailsRenameAndFirmwareUpdate() throws Exception {
        steps("tap bt_jd_details");
        // With no configured speaker, details shows a toast with errCode -1 instead of opening the
        // page.
        assertTrue(waitFor(() -> log().contains("toast: 未选中设备errCode:-1")));
        steps("back");
        configure();
        steps("tap bt_jd_details");
        speakerAnswered();
        assertEquals("在线", text("tv_device_onoff_line"));
        assertEquals("1.0.0", text("tv_version"));
        steps("type ed_tooch_name 客厅音箱", "tap bt_change_tooch", "tap bt_check_version");
        assertTrue(waitFor(() -> log().contains("toast: 设置成功")));
        // The step names the button by its visible text, since it has no id used here.
        steps("tap 去升级");
        assertTrue(waitFor(() -> log().contains("toast: 固件已升级到 1.0.1")));
        steps("back");
        // After going back, the new name must appear in the device line on the main page.
        assertTrue(waitFor(() -> app.front() instanceof JdPlayMainActivity && text("tv_jd_devices").equals("客厅音箱  在线")));
    }

    @Test
    public void qqBindersListedAndUnbound() throws Exception {
        configure();
        steps("tap bt_jd_qq");
        speakerAnswered();
        ListView list = view("qq_binders_listview");
        // Two binders are listed before unbinding.
        assertEquals(2, list.getAdapter().getCount());
        app.find("解除绑定").performClick();
        // the SDK thread has answered; until the main thread takes the answer the list keeps its rows
        AtomicBoolean done = new AtomicBoolean();
        JdPlay.getInstance().post(() -> done.set(true));
        // Only sleeps and never idles the main looper, so the reply stays queued on the main
        // thread.
        while (!done.get()) {
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getCount());
        // waitFor idles the main looper, so the reply is handled, the toast appears and the list
        // is emptied.
        assertTrue(waitFor(() -> log().contains("toast: 解绑成功!")));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void alarmEditedWithItsSong() throws Exception {
        steps("tap bt_jd_alarm", "tap week1", "tap week7", "tap alarm_url", "item alarm_song_listview 1", "tap 保存");
        // The alarm summary on the main page must end with the chosen song name and the weekday
        // string.
        assertTrue(text("tv_jd_alarm").endsWith(" 闹钟 海浪 00001000001"));
        steps("tap bt_jd_alarm");
        assertEquals("海浪", text("alarm_song_name"));
        assertTrue(((Checkable) view("week7")).isChecked());
    }
}
