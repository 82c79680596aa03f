/*
 * Receives sound-wave text by running Record's capture on its own thread named
 * "SinVoiceRecognition". The listener given to setListener is passed straight to Record, and
 * stop() also goes directly to Record.
 */
package com.vallarix.decoder;

/**
 * 声波接收：在自己的线程里用 Record 录音并解码，收到一段文字（CRC 通过）后经 Listener 交出并结束
 */
public class SinVoiceRecognition {

    private final Record mRecord;
    private Thread mThread;

    public SinVoiceRecognition(int sampleRate) {
        mRecord = new Record(Record.CHANNEL_1, Record.BITS_16, sampleRate);
    }

    public void setListener(Listener listener) {
        mRecord.setListener(listener);
    }

    public void start() {
        // A second start() while the earlier thread is still inside mRecord.start() is ignored, so
        // only one capture loop runs at a time.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mRecord.start();
            }
        }, "SinVoiceRecognition");
        mThread.start();
    }

    public void stop() {
        mRecord.stop();
    }

    public interface Listener {

        void onRecognitionStart();

        void onRecognition(String text);

        void onRecognitionEnd();
    }
}
