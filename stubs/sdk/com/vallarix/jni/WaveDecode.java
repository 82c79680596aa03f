/*
 * Stand-in for the sound-wave modem's native decoder com.vallarix.jni.WaveDecode (a JNI library
 * that can't be had here), written in plain Java. It decodes what com.vallarix.encoder.Encoder and
 * PcmPlayer produce: one tone per 4-bit code (18 codes from 7000 Hz up, two FFT bins apart,
 * shaped for a receiver at the rate given to init), a frame being the sync code 0, the start code
 * 2, two length nibbles (payload nibbles + 4), the payload nibbles and four CRC nibbles. Each
 * analysis window is matched against the 18 tones (Goertzel); the frame's timing is taken from
 * the step from sync to start, and each later code is read at its middle.
 * Decoding state is kept per calling thread, so two recorders do not mix their samples.
 */
package com.vallarix.jni;

public class WaveDecode {

    private static final int BASE_FREQ = 7000;
    private static final int FREQ_RESOLUTION = 2;
    private static final int CODE_BOOK_SIZE = 18;
    private static final int CODE_SYNC = 0;
    private static final int CODE_START = 2;
    private static final int WINDOWS_PER_CODE = 5;
    private static final int WINDOWS_PER_FRAME = 8;
    /** 窗口平均能量低于此值算静音 */
    private static final double MIN_POWER = 1e4;

    private static volatile int sWin = 512;
    private static volatile double sCode = 2560;
    private static volatile int sChannels = 1;
    private static volatile int sBytesPerSample = 2;
    private static volatile double[] sFreqs = new double[0];
    private static volatile int sRecordRate = 44100;

    private static final ThreadLocal<Decoder> DECODER = new ThreadLocal<Decoder>() {
        @Override
        protected Decoder initialValue() {
            return new Decoder();
        }
    };

    /**
     * @param codeRate   the receiver rate the tones were shaped for (the encoder's output rate)
     * @param recordRate the rate the samples are recorded at
     * @param numChannel channels in the data
     * @param bits       bytes per sample (1: 8-bit, 2: 16-bit)
     */
    public static void init(int codeRate, int recordRate, int numChannel, int bits) {
        int fftWin = codeRate >= 44100 ? 512 : 256;
        int base = codeRate == 16000 ? BASE_FREQ : BASE_FREQ * fftWin / codeRate * codeRate / fftWin;
        double[] freqs = new double[CODE_BOOK_SIZE];
        for (int c = 0; c < CODE_BOOK_SIZE; c++) {
            freqs[c] = (int) (base + c * ((float) codeRate / fftWin) * FREQ_RESOLUTION);
        }
        sFreqs = freqs;
        sRecordRate = recordRate;
        sWin = fftWin * recordRate / codeRate;
        sCode = (double) WINDOWS_PER_CODE * fftWin * recordRate / codeRate;
        sChannels = numChannel;
        sBytesPerSample = bits;
        DECODER.get().reset();
    }

    /** bytes the decoder takes in one step */
    public static int getFrameSize() {
        return WINDOWS_PER_FRAME * sWin * sChannels * sBytesPerSample;
    }

    public static void reset() {
        DECODER.get().reset();
    }

    /** @return 1 when a whole frame has been read (getCodeResult gives it), else 0 */
    public static int fillData(byte[] data) {
        Decoder d = DECODER.get();
        d.append(data);
        return d.process() ? 1 : 0;
    }

    /** the payload bytes of the last frame followed by its two CRC bytes */
    public static byte[] getCodeResult() {
        return DECODER.get().result;
    }

    private static class Decoder {
        private short[] samples = new short[1 << 16];
        private int count;
        private boolean reading;
        private int scan;
        private int lastSync;
        private int frameStart;
        private int codeIndex;
        private int length;
        private int[] nibbles = new int[512];
        private byte[] result;

        void reset() {
            count = 0;
            reading = false;
            scan = 0;
            lastSync = -1;
            result = null;
        }

        void append(byte[] data) {
            int step = sChannels * sBytesPerSample;
            int n = data.length / step;
            if (count + n > samples.length) {
                compact();
                if (count + n > samples.length) {
                    short[] bigger = new short[Math.max(samples.length * 2, count + n)];
                    System.arraycopy(samples, 0, bigger, 0, count);
                    samples = bigger;
                }
            }
            for (int i = 0; i < n; i++) {
                int p = i * step;
                samples[count++] = sBytesPerSample == 2
                        ? (short) ((data[p] & 0xFF) | (data[p + 1] << 8))
                        : (short) (((data[p] & 0xFF) - 128) << 8);
            }
        }

        /** 丢掉已经看过、不再需要的样本 */
        private void compact() {
            int keep = reading ? frameStart : (lastSync >= 0 ? Math.min(lastSync, scan) : scan);
            if (keep <= 0) {
                return;
            }
            System.arraycopy(samples, keep, samples, 0, count - keep);
            count -= keep;
            scan -= keep;
            frameStart -= keep;
            if (lastSync >= 0) {
                lastSync -= keep;
            }
        }

        boolean process() {
            int win = sWin;
            while (true) {
                if (!reading) {
                    if (scan + win > count) {
                        return false;
                    }
                    int c = classify(scan, win);
                    if (c == CODE_SYNC) {
                        lastSync = scan;
                    } else if (c == CODE_START && lastSync >= 0 && scan - lastSync <= 2 * sCode) {
                        // 同步码之后的起始码：它的前沿就是这一帧的时间原点
                        reading = true;
                        frameStart = scan + win / 2;
                        codeIndex = 0;
                        continue;
                    } else if (lastSync >= 0 && scan - lastSync > 2 * sCode) {
                        lastSync = -1;
                    }
                    scan += win / 8;
                } else {
                    int center = frameStart + (int) Math.round(codeIndex * sCode + sCode / 2);
                    if (center + win / 2 > count) {
                        return false;
                    }
                    int c = classify(center - win / 2, win);
                    int nibble = c - CODE_START;
                    if (codeIndex == 0 ? c != CODE_START : nibble < 0) {
                        // 不成帧：从这里接着找同步码
                        reading = false;
                        lastSync = -1;
                        scan = frameStart + win / 8;
                        continue;
                    }
                    if (codeIndex == 1) {
                        length = nibble << 4;
                    } else if (codeIndex == 2) {
                        length |= nibble;
                        if (length < 4 || (length & 1) != 0) {
                            reading = false;
                            lastSync = -1;
                            scan = frameStart + win / 8;
                            continue;
                        }
                    } else if (codeIndex > 2) {
                        nibbles[codeIndex - 3] = nibble;
                    }
                    codeIndex++;
                    if (codeIndex > 2 && codeIndex - 3 == length) {
                        result = new byte[length / 2];
                        for (int i = 0; i < result.length; i++) {
                            result[i] = (byte) (nibbles[2 * i] << 4 | nibbles[2 * i + 1]);
                        }
                        reading = false;
                        lastSync = -1;
                        scan = center + win / 2;
                        return true;
                    }
                }
            }
        }

        /** 窗口里占主导的码（0..17），静音或分不清时 -1 */
        private int classify(int start, int n) {
            double energy = 0;
            for (int i = start; i < start + n; i++) {
                energy += (double) samples[i] * samples[i];
            }
            if (energy / n < MIN_POWER) {
                return -1;
            }
            double[] freqs = sFreqs;
            int best = -1;
            double bestPower = 0;
            for (int c = 0; c < freqs.length; c++) {
                double coeff = 2 * Math.cos(2 * Math.PI * freqs[c] / sRecordRate);
                double s1 = 0, s2 = 0;
                for (int i = start; i < start + n; i++) {
                    double s0 = samples[i] + coeff * s1 - s2;
                    s2 = s1;
                    s1 = s0;
                }
                double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
                if (power > bestPower) {
                    bestPower = power;
                    best = c;
                }
            }
            // 单一音调时 power ≈ energy * n / 2
            return bestPower > 0.5 * energy * n / 2 ? best : -1;
        }
    }
}
