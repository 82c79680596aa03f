/*
 * Builds a table of PCM tones, 18 sine tones plus one silent block, that PcmPlayer writes out to
 * send data. Codes 0 and 1 are reserved for escape and sync, and half-byte values 0 to 15 map to
 * codes 2 to 17. Tone frequencies step up from a base frequency in multiples of the receiver's FFT
 * bin width. Each tone is generated at 44100 Hz and lasts long enough to cover five FFT windows at
 * the receiver's sample rate.
 */
package com.vallarix.encoder;

import android.util.Log;

/**
 *
 * 声波  与 半字节 编码器
 */
public class Encoder {

    private static final String TAG = "Encoder";

    private int mFreqResolution = 2;
    private int mBaseFreq = 7000;
    private int mFftBits;
    private int mFftWin;

    private int mCodeDuration;
    private int mCodeSamples;

    private int mRecordSampleRate;

    private static final int CODE_BOOK_SIZE = 18;
    private static final int CODE_BOOK_ESCAPE = 2;
    public static final int CODE_0 = 0 + 2;

    public static final int CODE_ESCAPE_SYNC = 0;

    public byte[][] mCodeTab;
    private byte[] mTestCodeTab;

    private static final int MAX_SAMPLE_VALUE = 26213;

    public Encoder(int baseFreq, int freqResolution, int outputSampleRate) {
        this.mFreqResolution = freqResolution;
        mRecordSampleRate = outputSampleRate;

        // At 44100 Hz the FFT window is 512 samples, so each code is 5 × 512 = 2560 samples (about
        // 58 ms); below that it is 256, so at 16000 Hz a code is 5 × 256 × 44100 / 16000 = 3528
        // samples (80 ms).
        if (mRecordSampleRate >= 44100) {
            mFftBits = 9;
            mCodeDuration = 5;
        } else {
            mFftBits = 8;
            mCodeDuration = 5;
        }
        mFftWin = 1 << mFftBits;
        mCodeSamples = mCodeDuration * mFftWin * 44100 / mRecordSampleRate;
        mTestCodeTab = new byte[mCodeSamples * 2];

        if (mRecordSampleRate == 16000) {
            mBaseFreq = baseFreq;
        } else {
            // Integer division snaps the base down onto a bin boundary: 7000 × 512 / 44100 = 81,
            // and 81 × 44100 / 512 = 6976 Hz.
            mBaseFreq = baseFreq * mFftWin / mRecordSampleRate * mRecordSampleRate / mFftWin;
            Log.v(TAG, "recvSampleRate:" + mRecordSampleRate + " mCodeSamples:" + mCodeSamples
                          + " mBaseFreq:" + mBaseFreq);
        }

        // hamming window
        double[] hanningWin = new double[mCodeSamples];
        // Hamming taper, 0.08 at each end and 1.0 in the middle, so each tone fades in and out.
        for (int i = 0; i < mCodeSamples; i++) {
            hanningWin[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (mCodeSamples - 1));
        }

        // The extra row at index CODE_BOOK_SIZE holds the silent block.
        mCodeTab = new byte[CODE_BOOK_SIZE + 1][mCodeSamples * 2];

        for (int j = 0; j < CODE_BOOK_SIZE; ++j) {
            encodeHalfChar(j, hanningWin);
        }

        // the last one is silent
        for (int i = 0; i < mCodeSamples; i++) {
            mCodeTab[CODE_BOOK_SIZE][2 * i] = 0;
            mCodeTab[CODE_BOOK_SIZE][2 * i + 1] = 0;
        }
    }

    private void encodeHalfChar(int c, double[] hanningWin) {

        // Tones are spaced by the bin width times freqResolution; at 44100 Hz with a resolution of
        // 2 that is 172.27 Hz, so code 17 lands at about 9904 Hz.
        int freq = (int)(mBaseFreq + c * ((float)mRecordSampleRate / mFftWin) * mFreqResolution);
        Log.d(TAG, ">>>> encode freq is:" + freq + " c=" + c);

        for (int i = 0; i < mCodeSamples; i++) {
            // The peak stays below the 16-bit maximum, so the cast to short does not wrap.
            double val = Math.sin(2 * Math.PI * i * (freq / (double)44100)) * MAX_SAMPLE_VALUE;
            val *= hanningWin[i];
            short pcmval = (short)val;
            // Little-endian 16-bit PCM: low byte first, then high byte.
            mCodeTab[c][2 * i] = (byte)(pcmval & 0x00FF);
            mCodeTab[c][2 * i + 1] = (byte)((pcmval >> 8) & 0x00FF);
        }
    }

    public int getCodeSizeInBytes() {
        // 16bit has 2 bytes
        return mCodeSamples * 2;
    }

    public float getCodeDuration() {
        return 1.0f * mCodeSamples / 44100;
    }

    public byte[] getCodeData(int id) {
        // Only codes 0 to 17 are valid; anything else, including the silent slot, returns null.
        if (id < 0 || id >= CODE_BOOK_SIZE) {
            Log.e(TAG, "code range error!");
            return null;
        }
        Log.v(TAG, "getCodeData: " + id);

        return mCodeTab[id];
    }

    public byte[] getCodeDataSilent() {
        return mCodeTab[CODE_BOOK_SIZE];
    }

    /**
     * Fills and returns one shared buffer, so each call overwrites the previous result; these
     * tones start at 100 Hz and are not windowed.
     */
    public byte[] testHalfChar(int c) {

        int freq = (int)(100 + c * ((float)mRecordSampleRate / mFftWin) * mFreqResolution);
        Log.d(TAG, ">>>> encode freq is:" + freq + " c=" + c);

        for (int i = 0; i < mCodeSamples; i++) {
            double val = Math.sin(2 * Math.PI * i * (freq / (double)44100)) * MAX_SAMPLE_VALUE;
            short pcmval = (short)val;
            mTestCodeTab[2 * i] = (byte)(pcmval & 0x00FF);
            mTestCodeTab[2 * i + 1] = (byte)((pcmval >> 8) & 0x00FF);
        }
        return mTestCodeTab;
    }

    /**
     * Shifts a half-byte 0 to 15 past the two reserved codes.
     */
    public static int halfcharToCode(int halfch) {
        return halfch + CODE_0;
    }

}
