/*
 * Tests the dimmer and curtain settings screens and the skylight's home card. Each test puts
 * one-byte states at the gateway, logs in, and checks each slider or preset as the next 0x02 frame
 * and as gateway record byte 12. It also checks that the screen shows its loading dialog while the
 * command is outstanding.
 */
package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 调光灯 (260) 与窗帘 (512)：首页磁贴的设置按钮带 deviceId 和 longAddress 打开；天窗 (514) 在首页卡片上调。
 */
@RunWith(RobolectricTestRunner.class)
public class LightAndCurtainTest extends DeviceScreens {

    /** 调光灯（亮度 level）的设置页 */
    private LightManageActivity openLight(int level) throws Exception {
        // The single state byte, the level, is both the gateway record and, as a string, the local
        // state awaited before the settings screen opens.
        device("260", "3", "0:0:0:0:0:0:2:60", level);
        login();
        local("0:0:0:0:0:0:2:60", "" + level);
        return settings(LightManageActivity.class, "0:0:0:0:0:0:2:60");
    }

    @Test
    public void lightIsDimmedByPresetAndBySlider() throws Exception {
        LightManageActivity screen = openLight(30);

        // The preset sends 50 whether the light was at 30, as here, or at 0, as in
        // lightThatIsOffSendsTheFirstPreset.
        click(R.id.iv_read);
        assertTrue(loading());
        GatewayServer.Frame f = frame(0x02);
        assertEquals(260, f.deviceType);
        assertEquals(8, f.port);
        // Address 3 is the short address given to device in openLight.
        assertEquals(3, f.address);
        assertArrayEquals(new byte[]{50, 0}, f.data);
        assertEquals(50, gateway.record(HOST, "0:0:0:0:0:0:2:60")[12]);
        // the gateway's state report (0xB1) closes the loading dialog
        assertTrue(waitFor(() -> !loading()));

        seek(R.id.seek_light, 80);
        assertTrue(loading());
        assertArrayEquals(new byte[]{80, 0}, frame(0x02).data);
        assertEquals(80, gateway.record(HOST, "0:0:0:0:0:0:2:60")[12]);
        // The percentage label follows the slider before the gateway answers.
        assertEquals("80%", ((TextView) app.front().findViewById(R.id.tv_num)).getText().toString());
        assertTrue(waitFor(() -> !loading()));
        // The home screen's 0xB1 handling (MainActivityCallback) writes the level the gateway
        // reports into the table; the screen re-reads it after its 3-s hold-off.
        local("0:0:0:0:0:0:2:60", "80");
        // change turns true once the screen re-reads the table; the label must still show 80%
        // afterwards.
        assertTrue(waitFor(() -> screen.change));
        assertEquals("80%", ((TextView) app.front().findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void lightThatIsOffSendsTheFirstPreset() throws Exception {
        LightManageActivity screen = openLight(0);

        click(R.id.iv_read);
        assertArrayEquals(new byte[]{50, 0}, frame(0x02).data);
        assertTrue(waitFor(() -> screen.change));
    }

    @Test
    public void curtainPositionIsSentOnReleaseAndTheSkylightFromTheHomeCard() throws Exception {
        device("512", "4", "0:0:0:0:0:0:5:12", 0);
        device("514", "6", "0:0:0:0:0:0:5:14", 0);
        login();
        // Only the curtain's row is awaited; the skylight is driven from its home card.
        local("0:0:0:0:0:0:5:12", "0");

        // 天窗 (514)：点磁贴打开首页卡片，松开滑条发位置
        tapTile("0:0:0:0:0:0:5:14");
        // The card shows on the tile tap with no gateway round trip.
        assertEquals(View.VISIBLE, app.front().findViewById(R.id.rl_card).getVisibility());
        seek(R.id.seek_light, 40);
        GatewayServer.Frame sky = frame(0x02);
        assertEquals(514, sky.deviceType);
        // The skylight and the curtain are both expected on port 18.
        assertEquals(18, sky.port);
        assertArrayEquals(new byte[]{40, 0}, sky.data);
        assertEquals(40, gateway.record(HOST, "0:0:0:0:0:0:5:14")[12]);

        settings(ClManageActivity.class, "0:0:0:0:0:0:5:12");

        seek(R.id.seek_light, 70);
        assertTrue(loading());
        GatewayServer.Frame f = frame(0x02);
        assertEquals(512, f.deviceType);
        assertEquals(18, f.port);
        assertArrayEquals(new byte[]{70, 0}, f.data);
        assertEquals(70, gateway.record(HOST, "0:0:0:0:0:0:5:12")[12]);
        // the gateway's state report (0xB1) closes the loading dialog
        assertTrue(waitFor(() -> !loading()));

        // a preset sends its position as a released drag does
        click(R.id.iv_morning);
        assertArrayEquals(new byte[]{100, 0}, frame(0x02).data);
        assertEquals(100, gateway.record(HOST, "0:0:0:0:0:0:5:12")[12]);
    }
}
