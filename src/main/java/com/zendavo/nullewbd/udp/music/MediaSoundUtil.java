/*
 * Plays a looping ring tone from a raw resource through one shared MediaPlayer until it is told to
 * stop. The singleton holds the application context, so any screen may start or stop it. Both
 * public methods are synchronized on the instance, so a start and a stop cannot interleave on the
 * mediaPlayer field.
 */
package com.zendavo.nullewbd.udp.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.zendavo.nullewbd.R;

import java.io.IOException;

/**
 * 来电铃声：循环播放 res/raw/ring_tone，接听、挂断或离开通话界面时停止。
 * 整个应用共用一个实例，持有的是 Application 的 Context。
 */
public class MediaSoundUtil {

    private static final String TAG = "MediaSoundUtil";

    private static MediaSoundUtil instance;

    private final Context context;
    private MediaPlayer mediaPlayer;

    private MediaSoundUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context passed on the first call decides the instance, and later arguments are ignored.
     */
    public static synchronized MediaSoundUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSoundUtil(context);
        }
        return instance;
    }

    /**
     * 开始循环播放来电铃声；正在响时不重复开始
     */
    public synchronized void playRingSound() {
        // A player that exists but is not playing, such as one that failed earlier, is released
        // below and replaced.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
        }
        releasePlayer();
        // The new player is kept in a local and reaches mediaPlayer only after start succeeds. A
        // failure therefore leaves the field null, and the catch releases this player.
        MediaPlayer player = new MediaPlayer();
        // The resource descriptor is closed when this block ends, after prepare and start have
        // run.
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.ring_tone)) {
            // 按铃声的音量播放（须在 prepare 之前设置）
            if (Build.VERSION.SDK_INT >= 21) {
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_RING);
            }
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(true);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "play ring tone failed", e);
            player.release();
        }
    }

    /**
     * 停止铃声并释放播放器；没有在响时什么也不做
     */
    public synchronized void stopPlay() {
        if (mediaPlayer == null) {
            return;
        }
        // isPlaying and stop throw IllegalStateException in the player's error state, and the
        // catch lets release still run afterwards.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop ring tone", e);
        }
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
