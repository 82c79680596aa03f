/*
 * Round-trip tests for the sound-wave codec. Text played through SinVoicePlayer or PcmPlayer is
 * written to AudioTrack, SoundAir turns those writes into AudioRecord input, and
 * SinVoiceRecognition or Record decodes it into the heard queue. setUp opens a fresh SoundAir and
 * listener; tearDown stops recognition and closes the air. played captures each symbol's PCM with
 * the air closed, so tests can reorder or replay symbols before recognition starts. The CRC16 test
 * checks the checksum without audio.
 */
package com.vallarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.vallarix.decoder.Record;
import com.vallarix.decoder.SinVoiceRecognition;
import com.vallarix.encoder.PcmPlayer;
import com.vallarix.encoder.SinVoicePlayer;
import com.vallarix.util.CRC16;
import com.zendavo.nullewbd.SoundAir;
import com.zendavo.nullewbd.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 声波收发：SinVoicePlayer（PcmPlayer/Encoder 经 AudioTrack）播出的文字，
 * 由 SinVoiceRecognition（Record 经 AudioRecord）从同一批样本里认出来；样本经 SoundAir 从喇叭到麦克风。
 */
@RunWith(RobolectricTestRunner.class)
public class SoundWaveTest {

    private SoundAir air;
    /**
     * A blocking queue lets the test poll with a time bound while the listener adds text.
     */
    private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private SinVoiceRecognition recognition;

    @Before
    public void setUp() {
        air = SoundAir.open();
        // Uses the same 44100 value that the players and Record are built with.
        recognition = new SinVoiceRecognition(44100);
        recognition.setListener(new SinVoiceRecognition.Listener() {
            @Override
            public void onRecognitionStart() {
            }

            @Override
            public void onRecognition(String text) {
                heard.add(text);
            }

            @Override
            public void onRecognitionEnd() {
            }
        });
    }

    @After
    public void tearDown() {
        recognition.stop();
        air.close();
    }

    @Test
    public void textPlayedIsRecognisedFromTheSameSamples() throws Exception {
        recognition.start();
        SinVoicePlayer player = new SinVoicePlayer(7000, 2, 44100);
        String text = "家里的Wi-Fi\npass word\naZ";
        // The text mixes non-ASCII characters, a hyphen, newlines and a space, and must come back
        // unchanged.
        player.play(text, false, 0);
        assertEquals(text, heard.poll(Start.WAIT_BOUND_MS, TimeUnit.MILLISECONDS));
    }

    @Test
    public void crc16ChecksTheLastTwoBytes() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        // Checks that encode returns 0x29B1 for these nine ASCII bytes.
        assertEquals(0x29B1, CRC16.encode(data));
        byte[] framed = new byte[data.length + 2];
        System.arraycopy(data, 0, framed, 0, data.length);
        framed[data.length] = 0x29;
        framed[data.length + 1] = (byte) 0xB1;
        // decode accepts the data with those two bytes appended, high byte first.
        assertTrue(CRC16.decode(framed));
        // Flipping one bit in a data byte must make the check fail.
        framed[3] ^= 0x10;
        assertFalse(CRC16.decode(framed));
    }

    /** 一帧的码元交换了两个数据半字节：CRC 不过，丢掉它接着听，下一帧照常认出 */
    @Test
    public void frameFailingCrcIsDroppedAndTheNextOneRead() throws Exception {
        List<byte[]> codes = played("ab");
        // 码元：静音，同步 0，起始 2，两个长度半字节，数据 6 1 6 2，CRC 四个半字节，静音
        assertEquals(1 + 4 + 4 + 4 + 8, codes.size());
        List<byte[]> bad = new ArrayList<>(codes);
        // "ab" is 0x61 0x62, with data nibbles 6 1 6 2 at indices 5–8. Swapping 6 and 8 gives 6 2
        // 6 1, which is "ba" with the CRC of "ab", so the frame fails.
        bad.set(6, codes.get(8));
        bad.set(8, codes.get(6));
        // Both frames are queued before recognition starts, so the recognizer reads the bad frame
        // first and then the good one.
        bad.forEach(air::sound);
        codes.forEach(air::sound);
        recognition.start();
        assertEquals("ab", heard.poll(Start.WAIT_BOUND_MS, TimeUnit.MILLISECONDS));
        // 之后只有静音：1 秒里不再认出什么
        assertEquals(null, heard.poll(1, TimeUnit.SECONDS));
    }

    /** 监听者在认出文字时抛出异常：录音机照样放开，下一次 start 又录音，认出下一段 */
    @Test
    public void recordStartsAgainAfterItsListenerThrew() {
        List<byte[]> codes = played("ab");
        codes.addAll(played("cd"));
        // Both frames are queued before Record starts, so "cd" is already waiting behind "ab".
        codes.forEach(air::sound);
        Record record = new Record(Record.CHANNEL_1, Record.BITS_16, 44100);
        record.setListener(new SinVoiceRecognition.Listener() {
            @Override
            public void onRecognitionStart() {
            }

            @Override
            public void onRecognition(String text) {
                heard.add(text);
                if ("ab".equals(text)) {
                    throw new IllegalStateException(text);
                }
            }

            @Override
            public void onRecognitionEnd() {
            }
        });
        // The listener's exception for "ab" comes out of start itself; the second start goes on to
        // read "cd".
        assertThrows(IllegalStateException.class, record::start);
        record.start();
        assertEquals(Arrays.asList("ab", "cd"), new ArrayList<>(heard));
    }

    /** PcmPlayer 播放 text 时写给 AudioTrack 的各段（每段一个码元） */
    private List<byte[]> played(String text) {
        List<byte[]> writes = new ArrayList<>();
        // Each written buffer is copied, so later reuse of it by the writer cannot change a
        // captured symbol.
        ShadowAudioTrack.OnAudioDataWrittenListener capture = (AudioTrack t, byte[] data, AudioFormat f) -> writes.add(data.clone());
        // The air is closed while capturing, so the played symbols go only into writes and no
        // recorder hears them.
        air.close();
        ShadowAudioTrack.addAudioDataListener(capture);
        PcmPlayer player = new PcmPlayer(7000, 2, 44100);
        player.setSendString(text);
        player.play();
        ShadowAudioTrack.removeAudioDataListener(capture);
        // A new air becomes current; only recorders bound after this read from it.
        air = SoundAir.open();
        return writes;
    }
}
