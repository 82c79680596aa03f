/*
 * Turns a string into a sequence of codebook tones and streams them through a 44100 Hz mono
 * AudioTrack. setSendString() must be called first to store the bytes and their CRC16. play()
 * frames them as a sync pair, a two-half-byte length, the data half-bytes and four CRC half-bytes.
 * It then writes one silent block, the tones and eight silent blocks, blocking until done. stop()
 * only clears the volatile state flag, which play() checks between writes.
 */
package com.vallarix.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

/**
 *
 * 内容播放
 */
public class PcmPlayer {

    private static final String TAG = "PcmPlayer";

    private Encoder mEncoder;
    private AudioTrack mAudio;
    private Listener mListener;

    private volatile int mState;
    private long mPlayedLen;
    private byte[] mBytesToSend;
    private int[] mCodeResult;
    private int mCRC16;

    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;

    public PcmPlayer(int baseFreq, int freqResolution, int outputSampleRate) {

        int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO,
                                                  AudioFormat.ENCODING_PCM_16BIT);
        mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);

        mState = STATE_STOP;
        mPlayedLen = 0;
        mEncoder = new Encoder(baseFreq, freqResolution, outputSampleRate);
        // Room for 256 codes; play() needs 8 codes beyond the data half-bytes, so at most 124
        // bytes fit.
        mCodeResult = new int[256];
    }

    public void setSendString(String stringToSend) {
        mBytesToSend = SwtrCommon.string2Bytes(stringToSend);
        mCRC16 = CRC16.encode(mBytesToSend);
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    public void play() {
        LogHelper.d(TAG, "start");
        // Throws if setSendString() was never called, since the byte array is still null then.
        if (0 == mBytesToSend.length) {
            Log.e(TAG, "input String is  NULL!");
            return;
        }

        // A call while already playing returns at once.
        if (STATE_STOP != mState || null == mAudio) {
            return;
        }

        if (mBytesToSend.length * 2 + 8 > mCodeResult.length) {
            Log.e(TAG, "input String is too long!");
            return;
        }

        mPlayedLen = 0;
        mState = STATE_START;

        // ESCAPE/Sync
        int index = 0;
        mCodeResult[index++] = Encoder.CODE_ESCAPE_SYNC;
        // Sync pair: code 0 followed by code 2.
        mCodeResult[index++] = Encoder.halfcharToCode(Encoder.CODE_ESCAPE_SYNC);
        // String length as 2 half bytes
        int length = mBytesToSend.length * 2 + 4;
        for (int i = 0; i < 2; i++) {
            int temp = length;
            if ((i & 1) == 0) {
                temp >>= 4;
            }
            temp &= 0x0F;
            mCodeResult[index++] = Encoder.halfcharToCode(temp);
        }

        // String Data
        for (int i = 0; i < mBytesToSend.length * 2; i++) {
            // A negative byte sign-extends, but the 0x0F mask keeps only the wanted half-byte; for
            // example, 0xC3 gives 12, then 3.
            int temp = mBytesToSend[(i >> 1)];
            if ((i & 1) == 0) {
                temp >>= 4;
            }
            temp &= 0x0F;
            mCodeResult[index++] = Encoder.halfcharToCode(temp);
        }

        //CRC
        for (int i = 0; i < 4; i++) {
            int temp = mCRC16;
            // The CRC goes out as four half-bytes, most significant first.
            temp >>= (3 - i) * 4;
            temp &= 0x0F;
            Log.v(TAG, "CRC SEND i:" + i + " c=" + temp);
            mCodeResult[index++] = Encoder.halfcharToCode(temp);
        }

        LogHelper.d(TAG, "start");
        if (null != mListener) {
            // The estimate in milliseconds covers only the code tones, not the silent blocks; 12
            // codes at 44100 Hz give about 696 ms.
            mListener.onPlayStart((int)(mEncoder.getCodeDuration() * index * 1000));
        }

        // play test part
        if (SwtrCommon.DEBUG_TEST_FREQ) {
            for (int c = 0; STATE_START == mState && c < 120; c++) {
                int writeLen = mAudio.write(mEncoder.testHalfChar(c), 0,
                                            mEncoder.getCodeSizeInBytes());
                if (0 == mPlayedLen) {
                    mAudio.play();
                }
                mPlayedLen += writeLen;
            }
        }

        // real play
        if (STATE_START == mState) {
            LogHelper.d(TAG, "start getbuffer");
            // silent
            for (int c = 0; c < 1; c++) {
                mAudio.write(mEncoder.getCodeDataSilent(), 0,
                                            mEncoder.getCodeSizeInBytes());
                if (0 == mPlayedLen) {
                    mAudio.play();
                    // Setting the count to 1 makes play() on the track run once, after the first
                    // block is queued.
                    mPlayedLen = 1;
                }
                if (STATE_START != mState) {
                    break;
                }
                LogHelper.d(TAG, "silent ...");
            }

            // sound
            for (int c = 0; c < index; c++) {
                mAudio.write(mEncoder.getCodeData(mCodeResult[c]), 0,
                                            mEncoder.getCodeSizeInBytes());
                if (STATE_START != mState) {
                    break;
                }
            }

            // silent
            for (int c = 0; c < 8; c++) {
                // Trailing silence after the tones.
                mAudio.write(mEncoder.getCodeDataSilent(), 0,
                                            mEncoder.getCodeSizeInBytes());
                if (STATE_START != mState) {
                    break;
                }
                LogHelper.d(TAG, "silent ...");
            }
        }

        if (null != mAudio) {
            mAudio.flush();
            mAudio.pause();
            mAudio.stop();
        }
        // Also reached after a stop(), so onPlayStop fires whether or not all blocks were written.
        mState = STATE_STOP;
        if (null != mListener) {
            mListener.onPlayStop();
        }

        LogHelper.d(TAG, "end");
    }

    /**
     * Only flips the flag; play() checks it after each write and then runs its own shutdown.
     */
    public void stop() {
        if (STATE_START == mState && null != mAudio) {
            mState = STATE_STOP;
        }
    }

    public interface Listener {

        /**
         * time is the estimated play time in milliseconds.
         */
        public void onPlayStart(int time);

        public void onPlayStop();
    }
}
