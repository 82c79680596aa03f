/*
 * Drives both thermostat screens against the cloud stub. Each test seeds a CloudServer.Air state,
 * adds the device locally, logs in and opens the screen from the home tile's settings button. It
 * then taps controls and checks both the screen text and the fields the stub changed on that same
 * Air object. Each check after a tap goes through waitFor, because the screen shows a value only
 * once the stub has answered.
 */
package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 温控器 5003 / 5004（keshi/air）：首页磁贴的设置按钮带 deviceName 和 deviceId（长地址）打开。
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatTest extends DeviceScreens {

    /**
     * Reads the text of a view on whichever activity is in front at the time of the call, so it
     * follows the screen after dialogs close.
     */
    private String text(int id) {
        return ((TextView) app.front().findViewById(id)).getText().toString();
    }

    @Test
    public void thermostatReadsStateAndSetsTemperatureModeFanAndPower() throws Exception {
        CloudServer.Air air = cloud.airState("KS-5003");
        air.on = true;
        device("5003", "11", "KS-5003");
        login();
        settings(ThermostatActivity.class, "KS-5003");
        assertTrue(waitFor(() -> "26".equals(text(R.id.textTemp2))));
        assertEquals("25", text(R.id.textTemp));
        assertEquals("空调制冷", text(R.id.textMode));

        // equipAdd raises the set point by one, from 26 to 27, both on screen and in the stub's
        // air.temp.
        click(R.id.equipAdd);
        assertTrue(waitFor(() -> "27".equals(text(R.id.textTemp2))));
        assertEquals(27, air.temp);

        click(R.id.equipMode);
        dialog().findViewById(R.id.warm).performClick();
        assertTrue(waitFor(() -> "空调制热".equals(text(R.id.textMode))));
        // Choosing warm shows 空调制热 and leaves work mode 0 in the stub.
        assertEquals(0, air.workMode);

        click(R.id.equipFlow);
        dialog().findViewById(R.id.high).performClick();
        assertTrue(waitFor(() -> "高".equals(text(R.id.textFlow))));
        // The high fan option shows 高 and stores fan 3.
        assertEquals(3, air.fan);

        click(R.id.equipBtn);
        // Powering off replaces the set temperature with -- and clears air.on.
        assertTrue(waitFor(() -> "--".equals(text(R.id.textTemp2))));
        assertFalse(air.on);
    }

    @Test
    public void newThermostatPresetsSetTheTemperature() throws Exception {
        CloudServer.Air air = cloud.airState("KS-5004");
        device("5004", "12", "KS-5004");
        login();
        settings(ThermostatNewActivity.class, "KS-5004");
        // Here air.on is not set first; after the power tap the screen shows 26 and the stub
        // reports the unit on.
        click(R.id.equipBtn);
        assertTrue(waitFor(() -> "26".equals(text(R.id.textTemp2))));
        assertTrue(air.on);

        click(R.id.equipMode);
        dialog().findViewById(R.id.sleep).performClick();
        assertTrue(waitFor(() -> "睡眠".equals(text(R.id.textMode))));
        // The sleep preset changes the stub's set temperature to 20.
        assertEquals(20, air.temp);
    }
}
