/*
 * Tests the LED screens against the gateway. Each test adds device 258 at LONG with a record, logs
 * in, and opens LEDLightNewActivity from its home tile or LedLightActivity directly with extras.
 * Each user action is checked as the next 0x02 frame the gateway takes, by port, device type and
 * data bytes, and where the gateway keeps the value, by its record bytes.
 */
package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LED (258)：首页磁贴的设置按钮（或常用设备里的 LED）带 device_id = 主机码、device_id2 = 设备 id 等打开
 * LEDLightNewActivity；常用颜色由它的 iv_add_color 打开。
 */
@RunWith(RobolectricTestRunner.class)
public class LedTest extends DeviceScreens {

    /**
     * Long address the device uses in the cloud, the gateway records and the local table.
     */
    static final String LONG = "0:0:0:0:0:0:2:58";
    /** Gateway record bytes 12..14 for state "1_20_18": on | level 20 << 1, source type 18. */
    static final int[] ON_20_18 = {1 | 20 << 1, 18, 0};

    /**
     * Extras for opening LedLightActivity directly; device_address 5 matches the short address
     * given to device, and the state comes from the local row.
     */
    private Intent extras(Device d) {
        return new Intent().putExtra("device_id", HOST).putExtra("state", d.getState())
                .putExtra("long_address", LONG).putExtra("device_address", 5)
                .putExtra("device_id2", d.getDevice_id()).putExtra("device_type", 258);
    }

    /** Logs in and opens the LED's settings screen, its local state "1_20_18". */
    private void openLed() throws Exception {
        login();
        // Waits until the gateway's 0xB1 state is in the local row before opening the screen.
        local(LONG, "1_20_18");
        settings(LEDLightNewActivity.class, LONG);
    }

    /** Colour goes out as hue and saturation, one byte each: blue (0, 0, 255) is H 240, S 255. */
    @Test
    public void colourIsSentAsHueAndSaturation() {
        HSL hsl = Converter.RGB2HSL(new RGB(0, 0, 255));
        assertArrayEquals(new byte[]{(byte) 240, (byte) 255},
                CommonUtil.concat(CommonUtil.convertInt1((int) hsl.getH()), CommonUtil.convertInt1((int) hsl.getS())));
        // 3000 is 0x0BB8, written low byte first as B8 0B; the temperature tests expect this
        // encoding.
        assertArrayEquals(new byte[]{(byte) 0xB8, 0x0B}, PackageParse.convertInt2(3000));
    }

    @Test
    public void favouriteColourBrightnessTemperatureAndEffect() throws Exception {
        // A favourite blue is stored for the device in the cloud before login, so the first pager
        // page shows it at position 0.
        cloud.addColor(device("258", "5", LONG, ON_20_18).id, 0, 0, 255);
        openLed();
        // The pager builds its pages after the screen opens, and getChildAt(0) needs a child to
        // exist.
        assertTrue(waitFor(() -> ((ViewPager) app.front().findViewById(R.id.viewpager)).getChildCount() > 0));

        RecyclerView page = ((ViewPager) app.front().findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.recycler_view);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        GatewayServer.Frame f = frame(0x02);
        assertEquals(18, f.port);
        assertEquals(258, f.deviceType);
        // Tapping the stored blue sends the hue and saturation pair from
        // colourIsSentAsHueAndSaturation on port 18.
        assertArrayEquals(new byte[]{(byte) 240, (byte) 255}, f.data);

        seek(R.id.seek_light, 40);
        f = frame(0x02);
        assertEquals(68, f.port);
        assertArrayEquals(new byte[]{40, 0}, f.data);
        // Byte 12 packs the on flag in bit 0 with the level above it, so shifting right by one
        // gives back 40.
        assertEquals(40, (gateway.record(HOST, LONG)[12] & 0xFF) >> 1);

        seek(R.id.seek_co_temp, 300);
        f = frame(0x02);
        assertEquals(8, f.port);
        // Slider progress 300 is expected on the wire as 3000.
        assertArrayEquals(PackageParse.convertInt2(3000), f.data);

        seek(R.id.seek_time, 5);
        click(R.id.breath_lamp);
        f = frame(0x02);
        assertEquals(28, f.port);
        // The second data byte carries the time slider's 5, set just before the effect is clicked.
        assertArrayEquals(new byte[]{11, 5}, f.data);
    }

    @Test
    public void temperatureThumbReleasedUnmovedSendsTheShownValue() throws Exception {
        device("258", "5", LONG, ON_20_18);
        openLed();
        seek(R.id.seek_co_temp, 0);
        // Releasing the thumb at progress 0 still sends a value, 2700.
        assertArrayEquals(PackageParse.convertInt2(2700), frame(0x02).data);
    }

    @Test
    public void favouriteColoursAreSavedAndRemoved() throws Exception {
        device("258", "5", LONG, ON_20_18);
        openLed();
        click(R.id.iv_add_color);
        assertTrue(waitFor(() -> app.front() instanceof LEDLightChooseColorActivity));
        LEDLightChooseColorActivity choose = (LEDLightChooseColorActivity) app.front();
        assertTrue(waitFor(() -> ((RecyclerView) choose.findViewById(R.id.recycler_view)).getAdapter() != null));

        // Sets the picked colour through the activity's callback instead of the picker, then saves
        // it with iv_collect.
        choose.onColorChanged(255, 0, 0);
        click(R.id.iv_collect);
        assertTrue(toastSaid("添加成功"));
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        ((android.widget.CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb)).setChecked(true);
        // the bar holding 删除 slides in when a row is dragged; its button is pressed directly
        choose.findViewById(R.id.btn_delete).performClick();
        // negativeButton is the dialog's confirm button, as in confirmInput.
        dialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(toastSaid("删除成功"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void olderLedScreenSwitchesAndDims() throws Exception {
        // State bytes with bit 0 clear: the device is off at level 20, which reads locally as
        // 0_20_18.
        device("258", "5", LONG, 20 << 1, 18, 0);
        login();
        Device d = local(LONG, "0_20_18");
        open(LedLightActivity.class, extras(d));
        click(R.id.on);
        GatewayServer.Frame f = frame(0x02);
        assertEquals(0x3A, f.port);
        assertArrayEquals(new byte[]{0, 1}, f.data);
        assertEquals(1, gateway.record(HOST, LONG)[12] & 1);

        seek(R.id.sb_brightness, 60);
        f = frame(0x02);
        assertEquals(0x44, f.port);
        // Brightness goes out on port 0x44, which is 68, the same port the newer screen uses.
        assertArrayEquals(new byte[]{60, 0}, f.data);
    }
}
