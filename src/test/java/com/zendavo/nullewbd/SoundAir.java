/*
 * Connects Robolectric's AudioTrack and AudioRecord shadows. As a data listener, it queues every
 * chunk written to an AudioTrack; as a record source, it serves those bytes in order to reads.
 * open makes the new instance current, registers it and installs a provider that binds each
 * AudioRecord, on its first lookup, to whichever air is current then. close stops intake and
 * leaves bound recorders hearing only silence. A read with nothing queued for QUIET_MS is padded
 * with zeros.
 */
package com.zendavo.nullewbd;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 喇叭与麦克风之间的空气：应用经 AudioTrack 写出的样本（Robolectric 的 ShadowAudioTrack 交出）
 * 按写出的顺序成为 AudioRecord 读到的样本（ShadowAudioRecord 的音源）；一时没有声音就读到静音。
 * 每个 AudioRecord 第一次读时绑定到当时打开的空气，关掉的空气只给静音。
 */
public class SoundAir implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {

    /** 这么久没有新样本就当作静了 */
    private static final long QUIET_MS = 1000;

    /**
     * Weak keys let bindings go when their AudioRecord is collected; the synchronized wrapper
     * makes computeIfAbsent atomic across recording threads.
     */
    private static final Map<AudioRecord, SoundAir> BOUND = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * volatile, so the provider lambda sees the instance set by the latest open.
     */
    private static volatile SoundAir current;

    private final LinkedBlockingQueue<byte[]> sound = new LinkedBlockingQueue<>();
    /**
     * chunk and chunkPos keep a partly read chunk between reads; the synchronized read method
     * guards them.
     */
    private byte[] chunk;
    private int chunkPos;
    private volatile boolean closed;

    public static SoundAir open() {
        SoundAir air = new SoundAir();
        current = air;
        ShadowAudioTrack.addAudioDataListener(air);
        ShadowAudioRecord.setSourceProvider(record -> BOUND.computeIfAbsent(record, r -> current));
        return air;
    }

    public void close() {
        closed = true;
        ShadowAudioTrack.removeAudioDataListener(this);
    }

    /** 放进空气的一段 16 位 PCM */
    public void sound(byte[] pcm) {
        // After close, new sound is dropped. The copy keeps a caller's later changes to its buffer
        // out of the queue.
        if (!closed) {
            sound.add(pcm.clone());
        }
    }

    @Override
    public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
        sound(audioData);
    }

    @Override
    public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean isBlocking) {
        int n = 0;
        while (n < size) {
            // A new chunk is taken only when the current one is used up, so one chunk can span
            // several reads.
            if (chunk == null || chunkPos == chunk.length) {
                chunkPos = 0;
                try {
                    // An open air waits up to QUIET_MS for sound. A closed one takes no sound but
                    // sleeps the same time before returning silence.
                    chunk = closed ? null : sound.poll(QUIET_MS, TimeUnit.MILLISECONDS);
                    if (closed) {
                        Thread.sleep(QUIET_MS);
                    }
                } catch (InterruptedException e) {
                    chunk = null;
                }
                if (chunk == null) {
                    // The rest of the request is zeroed. Example: size 4096 with one queued
                    // 1000-byte chunk gives 1000 bytes of sound, then 3096 zeros after the quiet
                    // wait.
                    Arrays.fill(buf, offset + n, offset + size, (byte) 0);
                    break;
                }
            }
            // Copies what fits; anything left in the chunk stays for the next read.
            int k = Math.min(size - n, chunk.length - chunkPos);
            System.arraycopy(chunk, chunkPos, buf, offset + n, k);
            chunkPos += k;
            n += k;
        }
        // Always reports a full read of size bytes, with silence making up any shortfall.
        return size;
    }
}
