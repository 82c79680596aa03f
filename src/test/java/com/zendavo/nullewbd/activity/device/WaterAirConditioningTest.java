/*
 * Exercises the central air-conditioning screen over the gateway stub. A local record and tile
 * state are seeded, the gateway is given a newer state, and the 0x03 query the screen sends on
 * opening is checked. Each control then sends a two-byte 0x02 frame, and the gateway's report
 * updates the shown state, the stored Device state and closes the loading dialog. Across the
 * frames here, the first data byte picks what changes (0 for mode, 2 for fan speed) and the second
 * carries the value. The second test checks that the power switch still sends when the gateway is
 * offline.
 */
package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/**
 * 中央空调 782：点首页磁贴打开，带 host_code、state、long_address、device_address、device_type。
 * 状态四字节：[风速 << 4 | 模式（5 = 关）, 室温, 0, 设定温度]。
 */
@RunWith(RobolectricTestRunner.class)
public class WaterAirConditioningTest extends DeviceScreens {

    /**
     * One long address serves the local record, the home tile and the gateway stub's state.
     */
    static final String LONG = "0:0:0:0:0:0:7:82";

    private String text(int id) {
        return ((TextView) app.front().findViewById(id)).getText().toString();
    }

    @Test
    public void readsStateThenSetsModeFanSetPointAndPower() throws Exception {
        device("782", "9", LONG, 33, 24, 0, 22);
        login();
        local(LONG, "33_24_0_22");
        // the unit changes at the device; the screen opens with the state the tile had and asks for the new one
        gateway.setState(HOST, LONG, 0x21, 26, 0, 24);
        tapTile(LONG);
        assertTrue(waitFor(() -> app.front() instanceof WaterAirConditioningActivity));

        GatewayServer.Frame query = frame(0x03);
        assertEquals(0x26, query.port);
        assertEquals(782, query.deviceType);
        // The room temperature 26 comes from the gateway's state (0x21, 26, 0, 24), not from the
        // tile's 33_24_0_22. Because 33 is 0x21, only the room temperature and set point differ.
        assertTrue(waitFor(() -> "26".equals(text(R.id.tv_room_temperature))));
        assertEquals("2124", text(R.id.set_data));

        click(R.id.btn_type_hot);
        assertTrue(loading());
        // Hot sends [0, 2]. The report's first byte becomes 34 = 0x22, which is fan 2 with mode 2,
        // and the same text is written to the stored Device.
        assertArrayEquals(new byte[]{0, 2}, frame(0x02).data);
        assertTrue(waitFor(() -> "34_26_0_24".equals(text(R.id.device_data))));
        assertEquals("34_26_0_24", DataSupport.where("long_address = ?", LONG).findFirst(Device.class).getState());
        // the gateway's state report closes the loading dialog
        assertTrue(waitFor(() -> !loading()));

        click(R.id.btn_speed_auto);
        // Fan auto sends [2, 0], so the state byte becomes 2 = 0x02: fan 0, with mode 2 kept.
        assertArrayEquals(new byte[]{2, 0}, frame(0x02).data);
        assertTrue(waitFor(() -> "2_26_0_24".equals(text(R.id.device_data))));
        assertTrue(waitFor(() -> !loading()));

        click(R.id.btn_speed_high);
        assertTrue(loading());
        // Fan high sends [2, 4], so the state byte becomes 66 = 0x42: fan 4 with mode 2.
        assertArrayEquals(new byte[]{2, 4}, frame(0x02).data);
        assertTrue(waitFor(() -> "66_26_0_24".equals(text(R.id.device_data))));
        assertTrue(waitFor(() -> !loading()));

        ((Switch) app.front().findViewById(R.id.device_open_close)).setChecked(false);
        assertTrue(loading());
        // Switching off sends mode 5, the off mode. The state byte becomes 69 = 0x45, which keeps
        // fan 4.
        assertArrayEquals(new byte[]{0, 5}, frame(0x02).data);
        assertTrue(waitFor(() -> text(R.id.device_data).startsWith("69_")));
        assertTrue(waitFor(() -> !loading()));
        // The gateway's report must leave the switch unchecked.
        assertFalse(((Switch) app.front().findViewById(R.id.device_open_close)).isChecked());
    }

    @Test
    public void powerSwitchSendsWhenTheStateQueryGetsNoAnswer() throws Exception {
        device("782", "9", LONG, 33, 24, 0, 22);
        login();
        local(LONG, "33_24_0_22");
        // With the host offline, the state query sent on opening gets no answer.
        gateway.setOffline(HOST, true);
        tapTile(LONG);
        assertTrue(waitFor(() -> app.front() instanceof WaterAirConditioningActivity));
        // The opening query is still sent while offline.
        frame(0x03);
        // the offline notice closes the loading dialog
        assertTrue(waitFor(() -> !loading()));
        ((Switch) app.front().findViewById(R.id.device_open_close)).setChecked(false);
        assertArrayEquals(new byte[]{0, 5}, frame(0x02).data);
    }
}
