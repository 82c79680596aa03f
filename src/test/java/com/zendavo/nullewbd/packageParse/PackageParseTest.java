/*
 * Round-trips PackageModel frames through PackageParse.initPackageWithModel, and reads them back
 * through NettyDecoder in an EmbeddedChannel or through PackageParse.parsePackageWithData.
 * control() builds a control frame with a three-byte payload that most of the tests reuse. The
 * tests cover: frame length, the decoder skipping leading noise and waiting for a split frame, a
 * heartbeat with no inner block, rejection of an inner length larger than the frame, and 21 frames
 * read from one burst.
 */
package com.zendavo.nullewbd.packageParse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendavo.nullewbd.nettytools.NettyDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

@RunWith(RobolectricTestRunner.class)
public class PackageParseTest {

    /**
     * The head type is left unset here, yet the frame read back reports 0xc000.
     */
    private static PackageModel control() {
        PackageModel m = new PackageModel();
        m.setDeviceId("HOST0001");
        m.setUserId("user42");
        m.setFrameType(0x02);
        m.setDeviceType(0x0102);
        m.setPort(3);
        m.setDeviceAddress(0x1234);
        m.setLongAddress("0:18:75:0:1:2:3:4");
        m.setData(new byte[]{1, 0, 100});
        return m;
    }

    @Test
    public void frameBuiltByPackageParseIsReadBackThroughTheDecoder() {
        byte[] frame = PackageParse.initPackageWithModel(control());
        // A heartbeat frame without an inner block is 76 bytes. This one adds 20 more plus the 3
        // data bytes, 99 in all.
        assertEquals(76 + 20 + 3, frame.length);

        EmbeddedChannel channel = new EmbeddedChannel(new NettyDecoder());
        // 噪声字节在帧头之前，分两段到达
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[]{7, 7, 7}));
        // After the 3 noise bytes, only 80 of the 99 frame bytes have arrived, so the decoder must
        // emit nothing yet.
        channel.writeInbound(Unpooled.wrappedBuffer(frame, 0, 80));
        assertNull(channel.readInbound());
        // The remaining 19 bytes complete the frame, so exactly one model comes out.
        channel.writeInbound(Unpooled.wrappedBuffer(frame, 80, frame.length - 80));
        PackageModel back = (PackageModel) channel.readInbound();

        assertEquals(0xc000, back.getHeadType());
        // Compared after trim(), so any padding around the stored id does not matter.
        assertEquals("HOST0001", back.getDeviceId().trim());
        assertEquals(0x02, back.getFrameType());
        assertEquals(0x0102, back.getDeviceType());
        assertEquals(3, back.getPort());
        assertEquals(0x1234, back.getDeviceAddress());
        assertEquals("0:18:75:0:1:2:3:4", back.getLongAddress());
        assertArrayEquals(new byte[]{1, 0, 100}, back.getData());
    }

    @Test
    public void heartbeatFrameHasNoInnerBlock() {
        PackageModel beat = new PackageModel();
        // Head type 0xE000 with no frame type, port or data gives the bare 76-byte frame checked
        // below.
        beat.setHeadType(0xE000);
        beat.setDeviceId("HOST0001");
        beat.setUserId("user42");
        byte[] frame = PackageParse.initPackageWithModel(beat);
        assertEquals(76, frame.length);

        PackageModel back = PackageParse.parsePackageWithData(frame);
        assertEquals(0xE000, back.getHeadType());
        // With no inner block, the frame type reads back as 0.
        assertEquals(0, back.getFrameType());
    }

    @Test(expected = IllegalArgumentException.class)
    public void innerLengthBeyondTheFrameIsRejected() {
        byte[] frame = PackageParse.initPackageWithModel(control());
        // Writing 0xF0 into byte 4 makes the inner length read from the frame exceed what the 99
        // bytes hold, and parsing must throw IllegalArgumentException.
        frame[4] = (byte) 0xF0;
        PackageParse.parsePackageWithData(frame);
    }

    @Test
    public void framesArrivingTogetherPastTwoKilobytesAreAllRead() {
        byte[] frame = PackageParse.initPackageWithModel(control());
        // 21 帧一次到达，共 2079 字节
        byte[] burst = new byte[21 * frame.length];
        for (int i = 0; i < 21; i++) {
            System.arraycopy(frame, 0, burst, i * frame.length, frame.length);
        }
        EmbeddedChannel channel = new EmbeddedChannel(new NettyDecoder());
        // The whole burst goes in as one buffer, so the decoder has to emit every frame it
        // contains from a single read.
        channel.writeInbound(Unpooled.wrappedBuffer(burst));
        int n = 0;
        while (channel.readInbound() != null) {
            n++;
        }
        assertEquals(21, n);
    }
}
