/*
 * Packs a three-device scene with ScenceHelper.packagingSceneData and checks the header bytes and
 * the total length. It then parses the bytes back with praseSceneData and compares each device's
 * fields. It also repacks a parsed scene to show that the round trip keeps its size.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import static org.junit.Assert.assertEquals;

import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.ScenceHelper;
import com.zendavo.nullewbd.packageParse.ScenceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * 情景在网关上的字节布局（ScenceHelper）：20 字节的头，每个设备 17 字节，写出再读回。
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLayoutTest {

    /**
     * Builds scene slot 7 with icon 3 and a week string with only the first and last day set. The
     * time is 22:30, and the three devices have delays of 5, 3 and 0. The last device has an empty
     * long address.
     */
    private static ScenceModel scene() {
        ModelDevice wall = new ModelDevice(5, "17", "1:2:3:4:5:6:7:8_1", "259", "1", "客厅灯", "HOST");
        ModelDevice dimmer = new ModelDevice(3, "18", "9:9:9:9:9:9:9:9", "260", "50", "调光", "HOST");
        ModelDevice allCurtains = new ModelDevice(0, "65535", "", "512", "1", "窗帘", "HOST");
        return new ScenceModel(7, 3, "晚安", "1,0,0,0,0,0,1", "22", "30", Arrays.asList(wall, dimmer, allCurtains));
    }

    @Test
    public void headerHoldsSlotIconNameAndSchedule() {
        byte[] data = ScenceHelper.packagingSceneData(scene());
        // Three devices give 20 + 3 × 17 = 71 bytes.
        assertEquals(20 + 3 * 17, data.length);
        assertEquals(7, data[0]);
        assertEquals(3, data[1]);
        // The name's bytes start at offset 2, and the two characters take 6 UTF-8 bytes.
        assertEquals("晚安", new String(data, 2, 6, java.nio.charset.StandardCharsets.UTF_8));
        // The week string "1,0,0,0,0,0,1" sets bits 0 and 6, which gives 0x41.
        assertEquals(0x41, data[16]);
        assertEquals(22, data[17]);
        assertEquals(30, data[18]);
    }

    @Test
    public void devicesReadBackWithTheirDelaysAddressesAndStates() {
        ScenceModel back = ScenceHelper.praseSceneData(ScenceHelper.packagingSceneData(scene()));
        assertEquals(7, back.getIndex());
        // The parsed name is trimmed before the comparison, so any padding from the fixed-width
        // name field does not count.
        assertEquals("晚安", back.getName().trim());
        assertEquals("1,0,0,0,0,0,1", back.getWeek());
        List<ModelDevice> l = back.getList();
        assertEquals(5, l.get(0).getTime());
        assertEquals(3, l.get(1).getTime());
        assertEquals("17", l.get(0).getDevice_address());
        // The "_1" suffix on the long address survives the round trip unchanged.
        assertEquals("1:2:3:4:5:6:7:8_1", l.get(0).getLong_address());
        assertEquals("1", l.get(0).getState());
        assertEquals("260", l.get(1).getDevice_type());
        assertEquals("50", l.get(1).getState());
        assertEquals("65535", l.get(2).getDevice_address());
        // An empty long address packs and parses back as an empty string, not null.
        assertEquals("", l.get(2).getLong_address());
    }

    @Test
    public void aSocketKeepsItsStateWhenReadBackAndSavedAgain() {
        ModelDevice socket = new ModelDevice(2, "19", "1:1:1:1:1:1:1:1", "266", "1", "插座", "HOST");
        ScenceModel scene = new ScenceModel(8, 1, "离家", "0,0,0,0,0,0,0", "8", "0", Arrays.asList(socket));
        ScenceModel back = ScenceHelper.praseSceneData(ScenceHelper.packagingSceneData(scene));
        assertEquals("1", back.getList().get(0).getState());
        // Repacking the parsed scene gives 20 + 17 = 37 bytes, so the parsed model holds enough to
        // be written again.
        assertEquals(20 + 17, ScenceHelper.packagingSceneData(back).length);
    }
}
