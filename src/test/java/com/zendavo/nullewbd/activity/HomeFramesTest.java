/*
 * Checks, through the app's own home-screen code, how gateway frames turn into device state and
 * how tile taps turn into frames. The first two tests build 0xB1 payloads from 16-byte records and
 * hand them straight to the home callback on the main thread. They then read the state back from
 * the LitePal device table and from the adapter's tiles. The third test taps tiles and uses
 * control() to check each 0x02 frame the gateway stub receives: type, port, long address and data.
 */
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
 * 点格子时 MainActivityItemListener 按设备类型发出的控制帧。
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
        // Three records concatenated into 48 bytes. The first, record(259, 4662, 10, 2, 0b01, 1,
        // 0), encodes as 03 01 36 12, then the bytes 1 to 7 and 10, then 2, 1, 1, 0 in bytes
        // 12–15.
        frame.setData(concat(
                record(259, 4662, 10, 2, 0b01, 1, 0),   // 两路开关：第 0 路开，第 1 路关
                record(258, 4664, 12, 5 << 1 | 1, 2, 0, 0), // 调光灯：开，档位 5，来源 2
                record(781, 4660, 8, 1, 0, 0, 0)));     // 其他类型：第 12 字节是状态
        // 在主线程上交给首页的回调：同步地写进设备表和格子
        home().mainActivityCallback.onData(frame);

        // Each switch channel has its own row, keyed by the long address plus _channel: bit 0 of
        // byte 13 is expected on channel 0 and bit 1 on channel 1.
        assertEquals("1", state("1:2:3:4:5:6:7:10_0"));
        assertEquals("0", state("1:2:3:4:5:6:7:10_1"));
        // Byte 12 of the dimmer record is 5 << 1 | 1 = 11. The low bit gives on (1), 11 >> 1 gives
        // level 5, and byte 13 gives source 2, so the stored state is 1_5_2.
        assertEquals("1_5_2", state("1:2:3:4:5:6:7:12"));
        assertEquals("1", state("1:2:3:4:5:6:7:8"));
        // Tile 0 is the water valve and tile 5 the dimmer, in the order setUp seeds them, so the
        // adapter rows mirror the table.
        assertEquals("1", home().adapter.getList().get(0).getState());
        assertEquals("1_5_2", home().adapter.getList().get(5).getState());
    }

    @Test
    public void keypadStateRecordBecomesChannelStates() throws Exception {
        // Both keypad channels are seeded before login so the home screen has table rows for the
        // record to update.
        device("键盘", "267", "2", "4665", "1:2:3:4:5:6:7:13_0");
        device("键盘", "267", "2", "4665", "1:2:3:4:5:6:7:13_1");
        login();
        PackageModel frame = new PackageModel();
        frame.setHeadType(0xD000);
        frame.setFrameType(0xB1);
        frame.setDeviceId(HOST);
        frame.setData(record(267, 4665, 13, 2, 0b10, 2, 0)); // 两路：第 0 路关，第 1 路开
        home().mainActivityCallback.onData(frame);

        assertEquals("0", state("1:2:3:4:5:6:7:13_0"));
        assertEquals("1", state("1:2:3:4:5:6:7:13_1"));
    }

    @Test
    public void tilesSendTheControlFrameOfTheirType() throws Exception {
        device("射灯", "260", "0", "4665", "1:2:3:4:5:6:7:13");
        device("窗帘", "512", "0", "4666", "1:2:3:4:5:6:7:14");
        device("插座", "266", "0", "4667", "1:2:3:4:5:6:7:15_0");
        login();
        // 格子 → 类型、端口、长地址（"_路号" 去掉）、数据
        GatewayServer.Frame frame = control(0, 781, 8, "1:2:3:4:5:6:7:8", 0, 1);
        // Besides the per-type checks, this first frame must carry the 0xC000 head, the gateway
        // id, the user code stored in preferences and the valve's short address 4660.
        assertEquals(0xC000, frame.head);
        assertEquals(HOST, frame.deviceId);
        assertEquals(SP_Utils.getString("usercode", ""), frame.userId);
        assertEquals(4660, frame.address);
        control(2, 259, 8, "1:2:3:4:5:6:7:10", 0, 1);
        control(5, 258, 0x3A, "1:2:3:4:5:6:7:12", 0, 2);
        // The spotlight and curtain tiles, added only for this test, follow the seeded ones as
        // tiles 6 and 7 and both send 100, 0.
        control(6, 260, 8, "1:2:3:4:5:6:7:13", 100, 0);
        control(7, 512, 18, "1:2:3:4:5:6:7:14", 100, 0);
        control(8, 266, 8, "1:2:3:4:5:6:7:15", 0, 1);
        // 783：控制字节 1，地址 0、长地址全 0
        frame = control(4, 783, 8, "0:0:0:0:0:0:0:0", 0, 1);
        assertEquals(0, frame.address);
        // Waiting for the row ending in 11 to read 1 checks that the reply to this frame comes
        // back through the app into the device table.
        assertTrue(waitFor(() -> "1".equals(state("1:2:3:4:5:6:7:11"))));
    }

    /**
     * Taps the tile, takes the next 0x02 frame the stub receives and checks it. data needs at
     * least two values, since data[0] and data[1] are read, and fewer would throw
     * ArrayIndexOutOfBoundsException.
     */
    private GatewayServer.Frame control(int tile, int type, int port, String longAddress, int... data) throws Exception {
        tapTile(tile);
        GatewayServer.Frame frame = frame(0x02);
        assertEquals(type, frame.deviceType);
        assertEquals(port, frame.port);
        assertEquals(longAddress, frame.longAddressText());
        assertArrayEquals(new byte[]{(byte) data[0], (byte) data[1]}, frame.data);
        return frame;
    }

    /**
     * Reads the state of the first row with this exact long address; the row is expected to exist.
     */
    private static String state(String longAddress) {
        return DataSupport.where("long_address = ?", longAddress).findFirst(Device.class).getState();
    }

    /** 16 字节的 0xB1 记录：类型、短地址（低字节在前）、长地址 1:2:…:7:last、第 12–15 字节 */
    private static byte[] record(int type, int shortAddress, int last, int... tail) {
        byte[] r = {(byte) type, (byte) (type >> 8), (byte) shortAddress, (byte) (shortAddress >> 8),
                1, 2, 3, 4, 5, 6, 7, (byte) last, 0, 0, 0, 0};
        // Only as many trailing bytes as are given get written, and the rest of bytes 12–15 stay
        // 0. More than four values would run past the 16-byte array.
        for (int i = 0; i < tail.length; i++) {
            r[12 + i] = (byte) tail[i];
        }
        return r;
    }

    private static byte[] concat(byte[]... records) {
        // Each record is taken as exactly 16 bytes, so two records give a 32-byte payload copied
        // at offsets 0 and 16.
        byte[] out = new byte[16 * records.length];
        for (int i = 0; i < records.length; i++) {
            System.arraycopy(records[i], 0, out, 16 * i, 16);
        }
        return out;
    }
}
