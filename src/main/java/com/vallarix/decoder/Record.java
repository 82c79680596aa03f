/*
 * Records 16-bit mono microphone audio and feeds it, one buffer at a time, to the native
 * WaveDecode decoder until a payload passes its CRC check or stop() is called. The constructor
 * sets up the decoder and sizes the read buffer from its frame size. start() then blocks the
 * calling thread in the read loop, reporting start, result and end through the listener. stop()
 * only clears the volatile state flag, so it is meant to be called from another thread while
 * start() runs.
 */
package com.vallarix.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.vallarix.jni.WaveDecode;
import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 录音 与解声波
 */
public class Record {

    private static final String TAG = "Record";
    private int mSampleRate;
    private int mBufferSize;
    private static final int FRAME_MULTIPLE = 4;
    public static final int BITS_16 = 2;
    public static final int BITS_8 = 1;
    public static final int CHANNEL_1 = 1;
    public static final int CHANNEL_2 = 2;
    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;
    private volatile int mState = STATE_STOP;

    private SinVoiceRecognition.Listener mListener;

    public Record(int numChannel, int bits, int sampleRate) {
        this.mSampleRate = sampleRate;
        WaveDecode.init(44100, sampleRate, numChannel, bits);
        // Each read takes four decoder frames; for example, a frame size of 1024 gives reads of
        // 4096 bytes and, below, a recorder buffer of 8192.
        mBufferSize = WaveDecode.getFrameSize() * FRAME_MULTIPLE;
    }

    public void setListener(SinVoiceRecognition.Listener listener) {
        mListener = listener;
    }

    public void start() {
        BufferedOutputStream bos = null;
        if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
            //test
            try {
                FileOutputStream fos = new FileOutputStream("/sdcard/test.pcm");
                bos = new BufferedOutputStream(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        WaveDecode.reset();
        // A second call while recording is already running does nothing beyond the reset above.
        if (STATE_STOP == mState) {

            int minBufSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            LogHelper.d(TAG, "minBufferSize:" + minBufSize + " mBufferSize:" + mBufferSize);
            // If the four-frame read is smaller than the platform minimum, start() returns without
            // any listener callbacks.
            if (mBufferSize < minBufSize) {
                LogHelper.e(TAG,"bufferSize is too small");
            } else {
                // The recorder gets twice the read size, so one buffer can fill while the previous
                // one is being decoded.
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        mSampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        mBufferSize * 2);


                // Set before startRecording, so a stop() arriving from here on is honoured by the
                // loop condition.
                mState = STATE_START;
                try {
                record.startRecording();
                LogHelper.d(TAG, "record start");
                if (mListener != null) {
                    mListener.onRecognitionStart();
                }
                byte[] audioData = new byte[mBufferSize];
                // The flag is checked only between reads, so stop() takes effect once the current
                // read returns.
                while (STATE_START == mState) {

                    int bufferReadResult = record.read(audioData, 0, audioData.length);
                    Log.v(TAG, "bufferReadResult:" + bufferReadResult);
                    if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
                        //test
                        try {
                            bos.write(audioData, 0, bufferReadResult);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    //语音接收
                    int codeResult = WaveDecode.fillData(audioData);
                    // Only a return of 1 fetches a result; any other value just keeps feeding
                    // audio.
                    if (1 == codeResult) {
                        //decode
                        byte[] by = WaveDecode.getCodeResult();
                        // On a CRC failure the decoder is reset and listening continues, rather
                        // than ending the session.
                        boolean ret = CRC16.decode(by);
                        Log.v(TAG, "codeResult return:" + ret + " length=");
                        if (ret) {
                            // The last two bytes are the 16-bit CRC that PcmPlayer sends after the
                            // data, so they are left out of the text.
                            String result = SwtrCommon.bytes2String(by, 0, by.length - 2);
                            if (mListener != null) {
                                mListener.onRecognition(result);
                            }
                            // A valid result ends the session; stop, release and the end callback
                            // run below.
                            break;
                        } else {
                            Log.v(TAG, "CRC fail, reset it.");
                            WaveDecode.reset();
                        }
                    }
                }
                record.stop();
                } finally {
                    // Also on a recorder that failed to start or a listener that threw, so a
                    // later start() records again.
                    record.release();
                    mState = STATE_STOP;
                }
                // Reached only if the loop exits normally; an exception from the recorder or the
                // listener propagates after the finally block.
                LogHelper.d(TAG, "record stop2");
                if(mListener!=null){
                    mListener.onRecognitionEnd();
                }
            }
        }
        if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
            //test
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * Only flips the flag; the recording thread notices it after its current read, then stops and
     * releases the recorder itself.
     */
    public void stop() {
        if (STATE_START == mState) {
            mState = STATE_STOP;
        }
    }

}
