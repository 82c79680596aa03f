package com.zendavo.nullewbd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页依赖的网关帧规则，经应用自己的代码：0xB1 状态记录由 MainActivityCallback 写进设备表和格子，
 * 点格子时 MainActivity 按设备类型发出的控制帧。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFramesTest extends HomeTestBase {

    @Test
    public void stateRecordsBecomeDeviceStates() throws Exception {
        login();
        PackageModel frame = new PackageModel();
        frame.setHeadType(0xD000);
        frame.setFrameType(0xB1);
        frame.setDeviceId(HOST);
        frame.setData(concat(
                record(259, 4662, 10, 2, 0b01, 1, 0),   // 两路开关：第 0 路开，第 1 路关
                record(258, 4664, 12, 5 << 1 | 1, 2, 0, 0), // 调光灯：开，档位 5，来源 2
                record(781, 4660, 8, 1, 0, 0, 0)));     // 其他类型：第 12 字节是状态
        home().mainActivityCallback.onData(frame);
        app.settle(0.3);

        assertEquals("1", state("1:2:3:4:5:6:7:10_0"));
        assertEquals("0", state("1:2:3:4:5:6:7:10_1"));
        assertEquals("1_5_2", state("1:2:3:4:5:6:7:12"));
        assertEquals("1", state("1:2:3:4:5:6:7:8"));
        assertEquals("1", home().adapter.getList().get(0).getState());
        assertEquals("1_5_2", home().adapter.getList().get(5).getState());
    }

    @Test
    public void tilesSendTheControlFrameOfTheirType() throws Exception {
        login();
        tapTile(0); // 781：控制字节 2
        GatewayServer.Frame frame = gateway.awaitFrame(0x02, 5000);
        assertEquals(0xC000, frame.head);
        assertEquals(HOST, frame.deviceId);
        assertEquals(SP_Utils.getString("usercode", ""), frame.userId);
        assertEquals(781, frame.deviceType);
        assertEquals(8, frame.port);
        assertArrayEquals(new byte[]{0, 2}, frame.data);

        tapTile(4); // 783：控制字节 1，地址 0、长地址全 0
        frame = gateway.awaitFrame(0x02, 5000);
        assertEquals(783, frame.deviceType);
        assertEquals(0, frame.address);
        assertEquals("0:0:0:0:0:0:0:0", frame.longAddressText());
        assertArrayEquals(new byte[]{0, 1}, frame.data);
        assertTrue(waitFor(() -> "1".equals(state("1:2:3:4:5:6:7:11"))));
    }

    private static String state(String longAddress) {
        return DataSupport.where("long_address = ?", longAddress).findFirst(Device.class).getState();
    }

    /** 16 字节的 0xB1 记录：类型、短地址（低字节在前）、长地址 1:2:…:7:last、第 12–15 字节 */
    private static byte[] record(int type, int shortAddress, int last, int... tail) {
        byte[] r = {(byte) type, (byte) (type >> 8), (byte) shortAddress, (byte) (shortAddress >> 8),
                1, 2, 3, 4, 5, 6, 7, (byte) last, 0, 0, 0, 0};
        for (int i = 0; i < tail.length; i++) {
            r[12 + i] = (byte) tail[i];
        }
        return r;
    }

    private static byte[] concat(byte[]... records) {
        byte[] out = new byte[16 * records.length];
        for (int i = 0; i < records.length; i++) {
            System.arraycopy(records[i], 0, out, 16 * i, 16);
        }
        return out;
    }
}
