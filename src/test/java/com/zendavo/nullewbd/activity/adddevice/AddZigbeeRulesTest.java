/*
 * Feeds hand-built 0xB1 frames straight into the add-device screen's call.onData and checks the
 * rows kept in list, each flattened by rows() to long address, device type and state. open() seeds
 * LitePal with one host and one already-added channel before creating the activity, so each test
 * starts from a known gateway and a known taken address. onActivityResult with request code 3
 * plays the naming screen returning "add" or "del".
 */
package com.zendavo.nullewbd.activity.adddevice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.packageParse.PackageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 搜索列表的规则：网关 0xB1 答复里每 16 字节一条记录；灯按路拆成 "长地址_路号" 一格一格（路的开关在第
 * 13 字节、是否已升级成控制面板在第 15 字节，各占一位），别的网关的、已添加的、不合所选种类的不列；
 * 起名后只去掉那一路，从网关删除后同一设备的各路都去掉。
 */
@RunWith(RobolectricTestRunner.class)
public class AddZigbeeRulesTest {

    private static final String GW = "GW0000000000000000000001";

    /**
     * Only create() is called; the saved device 7:7:7:7:7:7:7:7_0 under GW is the channel the
     * first test expects to be skipped.
     */
    private AddZigbeeDeviceActivity open(String type) {
        Connector.getDatabase();
        new Host("f", GW, "网关", "1").save();
        new Device("f", GW, "已有", "259", "0", "1", "7:7:7:7:7:7:7:7_0", "D1", "F1", "R1", "", "0").save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddZigbeeDeviceActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(AddZigbeeDeviceActivity.class, intent).create().get();
    }

    /** 一条 16 字节记录：类型、短地址（低字节在前）、8 字节长地址 a:…:a:last、第 12..15 字节 */
    private static byte[] record(int type, int last, int b12, int b13, int b14, int b15) {
        // Bytes 0 and 1 carry the type low byte first, so 0x103 becomes 0x03, 0x01. The long
        // address in bytes 4 to 11 is printed in decimal, so last = 18 reads ":18", not ":12".
        return new byte[]{(byte) type, (byte) (type >> 8), 0x01, 0x50, 9, 9, 9, 9, 9, 9, 9, (byte) last,
                (byte) b12, (byte) b13, (byte) b14, (byte) b15};
    }

    private static PackageModel b1(String host, byte[]... records) {
        byte[] data = new byte[records.length * 16];
        for (int i = 0; i < records.length; i++) {
            System.arraycopy(records[i], 0, data, i * 16, 16);
        }
        PackageModel m = new PackageModel();
        m.setDeviceId(host);
        m.setFrameType(0xB1);
        m.setData(data);
        return m;
    }

    private static List<String> rows(AddZigbeeDeviceActivity a) {
        List<String> out = new ArrayList<>();
        for (Device d : a.list) {
            out.add(d.getLong_address() + " " + d.getDevice_type() + " " + d.getState());
        }
        return out;
    }

    @Test
    public void eachRecordBecomesRowsByItsKindAndOtherHostsAddedDevicesAndBrokenFramesAreLeftOut() {
        AddZigbeeDeviceActivity a = open("0");
        // b12 = 3 and b13 = 0b101 give channels 0 and 2 on (state 1) and channel 1 off. b15 =
        // 0b010 makes channel 1 type 265 (0x109) instead of 259. The second record gives one row
        // whose suffix and state are both 4. The third keeps bytes 12 to 15 as signed values, so
        // 0xFF reads -1.
        a.call.onData(b1(GW,
                record(0x103, 1, 3, 0b101, 0, 0b010),   // 三路灯：第 1 路已升级成控制面板
                record(0x10B, 2, 4, 0, 0, 0),           // 多功能：一格，后缀是路数
                record(0x30E, 3, 0xFF, 0, 3, 20)));     // 水机空调：不带后缀，状态是 4 个有符号字节
        a.call.onData(b1("GW0000000000000000000009", record(0x200, 5, 0, 0, 0, 0)));
        // Type bytes 3, 1 make 0x103 with one channel, giving 7:7:7:7:7:7:7:7_0, the address
        // open() already saved, so no row is added.
        a.call.onData(b1(GW, new byte[]{3, 1, 1, 0x50, 7, 7, 7, 7, 7, 7, 7, 7, 1, 0, 0, 0}));  // 已添加的那一路
        PackageModel broken = b1(GW, record(0x200, 6, 0, 0, 0, 0));
        // Cut to 15 bytes, the data holds less than one whole record, and the expected rows show
        // it adds nothing.
        broken.setData(Arrays.copyOf(broken.getData(), 15));
        a.call.onData(broken);

        assertEquals(Arrays.asList(
                "9:9:9:9:9:9:9:1_0 259 1", "9:9:9:9:9:9:9:1_1 265 0", "9:9:9:9:9:9:9:1_2 259 1",
                "9:9:9:9:9:9:9:2_4 267 4", "9:9:9:9:9:9:9:3 782 -1_0_3_20"), rows(a));
    }

    @Test
    public void theSensorAndPanelKindListsNoLightsOrCurtains() {
        // With kind "1" only types 776 (0x308) and 777 (0x309) stay; the 0x103 and 0x200 records
        // are dropped.
        AddZigbeeDeviceActivity a = open("1");
        a.call.onData(b1(GW, record(0x103, 1, 1, 0, 0, 0), record(0x308, 4, 0, 0, 0, 0),
                record(0x309, 5, 0, 0, 0, 0), record(0x200, 6, 0, 0, 0, 0)));

        List<String> kinds = new ArrayList<>();
        for (Device d : a.list) {
            kinds.add(d.getDevice_type());
        }
        assertEquals(Arrays.asList("776", "777"), kinds);
    }

    @Test
    public void namingTakesOneChannelOffTheListRemovingTakesTheWholeDevice() {
        AddZigbeeDeviceActivity a = open("0");
        a.call.onData(b1(GW, record(0x103, 1, 3, 0, 0, 0), record(0x200, 5, 0, 0, 0, 0)));

        // Naming channel _1 removes only that row and leaves _0, _2 and the 0x200 device. Deleting
        // through _2 then removes every remaining channel of that long address.
        a.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("where", "add").putExtra("longAddress", "9:9:9:9:9:9:9:1_1"));
        assertEquals(3, a.list.size());
        a.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("where", "del").putExtra("longAddress", "9:9:9:9:9:9:9:1_2"));
        assertEquals(Collections.singletonList("9:9:9:9:9:9:9:5 512 0"), rows(a));
    }

    @Test
    public void removingADeviceKeepsOneWhoseAddressMerelyStartsTheSame() {
        AddZigbeeDeviceActivity a = open("0");
        a.call.onData(b1(GW, record(0x200, 1, 0, 0, 0, 0), record(0x200, 18, 0, 0, 0, 0)));

        // The removed address has no channel suffix. The device ending :18 stays, so matching is
        // not a plain string-prefix test.
        a.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("where", "del").putExtra("longAddress", "9:9:9:9:9:9:9:1"));
        assertEquals(Collections.singletonList("9:9:9:9:9:9:9:18 512 0"), rows(a));
    }
}
