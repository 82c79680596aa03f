/*
 * Plays a text as sound through PcmPlayer on its own thread, with silent gaps between rounds when
 * asked to repeat. The volatile mState is shared between callers and the play thread. play() moves
 * it to START, the loop runs while it stays there, and either stop() or the loop's own exit sets
 * it back to STOP. PcmPlayer's start and stop events reach this class's Listener as onPlayStart
 * and onPlayEnd.
 */
package com.vallarix.encoder;

import com.vallarix.util.LogHelper;

/**
 * 声波发送：在自己的线程里用 PcmPlayer 播放一段文字；repeat 时每轮之间静音 muteInterval 毫秒，直到 stop()
 */
public class SinVoicePlayer {

    private static final String TAG = "SinVoicePlayer";

    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;

    private final PcmPlayer mPlayer;
    private Listener mListener;
    private volatile int mState = STATE_STOP;
    private Thread mPlayThread;

    public SinVoicePlayer(int minFreq, int freqResolution, int sampleRate) {
        mPlayer = new PcmPlayer(minFreq, freqResolution, sampleRate);
        mPlayer.setListener(new PcmPlayer.Listener() {
            @Override
            public void onPlayStart(int time) {
                if (mListener != null) {
                    mListener.onPlayStart(time);
                }
            }

            @Override
            public void onPlayStop() {
                if (mListener != null) {
                    mListener.onPlayEnd();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void play(final String text, final boolean repeat, final int muteInterval) {
        // A call while a round is running, or with null text, does nothing, so the state must be
        // back at STOP before a new play is accepted.
        if (STATE_STOP != mState || text == null) {
            return;
        }
        mState = STATE_START;
        mPlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.d(TAG, "play " + text.length() + " chars");
                while (STATE_START == mState) {
                    mPlayer.setSendString(text);
                    mPlayer.play();
                    // Checking the state again after play() lets a stop() that arrived during the
                    // round end the loop without sleeping through the gap.
                    if (!repeat || STATE_START != mState) {
                        break;
                    }
                    try {
                        // muteInterval is in milliseconds and must not be negative, because
                        // Thread.sleep rejects negative values. stop() interrupts this sleep so
                        // the loop ends early.
                        Thread.sleep(muteInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                mState = STATE_STOP;
            }
        }, TAG);
        mPlayThread.start();
    }

    /**
     * 停止播放；不在播放线程里调用时等当前一轮写完
     */
    public void stop() {
        // The thread is read before the state changes so that it can still be interrupted and
        // joined below.
        Thread t = mPlayThread;
        if (STATE_START == mState) {
            mState = STATE_STOP;
            mPlayer.stop();
        }
        // Joining is skipped when stop() runs on the play thread itself, for example from a
        // listener called during play(), because a thread waiting for itself would never return.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface Listener {

        void onPlayStart(int time);

        void onPlayEnd();
    }
}
