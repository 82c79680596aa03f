/*
 * Stand-in for the sound-wave Wi-Fi setup library's player voice.encoder.VoicePlayer. Plain
 * stand-in, written from its caller (VoiceWifiActivity): it plays what DataEncoder made, each tone
 * index as a 50 ms sine at freqs[index] (16-bit mono, 44.1 kHz, through AudioTrack), the whole
 * text `times` times with `interval` ms of silence between, on its own thread; stop() ends it.
 */
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {

    private static final int RATE = 44100;
    private static final int TONE_MS = 50;

    private int[] freqs = new int[0];
    private volatile Thread thread;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public void play(final String data, final int times, final int interval) {
        stop();
        final int[] f = freqs;
        Thread t = new Thread(() -> {
            int samples = RATE * TONE_MS / 1000;
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, samples * 2 * 4, AudioTrack.MODE_STREAM);
            track.play();
            try {
                for (int n = 0; n < times && thread == Thread.currentThread(); n++) {
                    for (int i = 0; i < data.length() && thread == Thread.currentThread(); i++) {
                        int index = data.charAt(i) - 'a';
                        int hz = index >= 0 && index < f.length ? f[index] : 0;
                        // 16-bit little-endian samples
                        byte[] pcm = new byte[samples * 2];
                        for (int s = 0; s < samples; s++) {
                            short v = (short) (Math.sin(2 * Math.PI * hz * s / RATE) * Short.MAX_VALUE * 0.8);
                            pcm[2 * s] = (byte) v;
                            pcm[2 * s + 1] = (byte) (v >> 8);
                        }
                        track.write(pcm, 0, pcm.length);
                    }
                    Thread.sleep(interval);
                }
            } catch (InterruptedException e) {
                // stop()
            } finally {
                track.stop();
                track.release();
            }
        }, "voice-player");
        thread = t;
        t.start();
    }

    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }
}
