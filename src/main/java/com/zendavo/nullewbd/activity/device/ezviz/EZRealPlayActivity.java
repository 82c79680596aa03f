/*
 * Plays a live stream in an EZUIKit player and keeps playback in step with the activity lifecycle
 * and orientation. initData resolves the serial, channel and title from the intent, builds
 * playUrl, initialises EZUIKit with the app key and the saved "ezToken", and registers a
 * WindowSizeChangeNotifier. Playback has two steps: startPlay sets the URL, and the player's
 * onPrepared callback starts the stream only when wantPlay and resumed are both true. The
 * fullscreen button and the back key only request a rotation; onConfigurationChanged and size
 * callbacks then resize the player and hide the title and controls.
 */
package com.zendavo.nullewbd.activity.device.ezviz;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.SP_Utils;

import java.util.Calendar;

/**
 * 萤石摄像头的实时画面（首页或摄像头列表里双击萤石摄像头打开）。
 * Intent 参数：com.videogo.EXTRA_CAMERA_INFO（EZCameraInfo，可能为空）、com.videogo.EXTRA_DEVICE_INFO（EZDeviceInfo）、
 * cameraPwd（设备验证码）。用 ezopen 地址播放，可停止/重新播放，可切换全屏（横屏）。
 */
public class EZRealPlayActivity extends BaseActivity implements EZUIPlayer.EZUIPlayerCallBack,
        WindowSizeChangeNotifier.OnWindowSizeChangedListener, View.OnClickListener {

    /**
     * Callers must put their extras under exactly these keys for initData to find them.
     */
    public static final String EXTRA_CAMERA_INFO = "com.videogo.EXTRA_CAMERA_INFO";
    public static final String EXTRA_DEVICE_INFO = "com.videogo.EXTRA_DEVICE_INFO";
    public static final String EXTRA_CAMERA_PWD = "cameraPwd";

    private RelativeLayout rlTitle;
    private TextView tvBack;
    private TextView tvTitle;
    private EZUIPlayer player;
    private LinearLayout llControl;
    private TextView tvState;
    private Button btnPlay;
    private Button btnFullscreen;

    private WindowSizeChangeNotifier notifier;
    // 播放地址：ezopen://<验证码>@open.ys7.com/<序列号>/<通道号>.hd.live
    private String playUrl;
    // 用户希望在播放（点了停止后为 false），界面回到前台时据此恢复
    private boolean wantPlay = true;
    // 界面是否在前台，后台时准备好也不开始播放
    private boolean resumed;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.ez_realplay_activity);
    }

    @Override
    public void initView() {
        rlTitle = findViewById(R.id.rl_ez_title);
        tvBack = findViewById(R.id.tv_ez_back);
        tvTitle = findViewById(R.id.tv_ez_title);
        player = findViewById(R.id.ez_player);
        llControl = findViewById(R.id.ll_ez_control);
        tvState = findViewById(R.id.tv_ez_state);
        btnPlay = findViewById(R.id.btn_ez_play);
        btnFullscreen = findViewById(R.id.btn_ez_fullscreen);
    }

    @Override
    public void initData() {
        tvBack.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnFullscreen.setOnClickListener(this);

        EZCameraInfo cameraInfo = getIntent().getParcelableExtra(EXTRA_CAMERA_INFO);
        EZDeviceInfo deviceInfo = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO);
        String cameraPwd = getIntent().getStringExtra(EXTRA_CAMERA_PWD);

        // 序列号和通道号优先取摄像头信息，没有时取设备信息的序列号和第 1 路
        String serial = null;
        // Stays at 1 unless the camera info reports a positive number, so a camera number of 0
        // still plays channel 1.
        int cameraNo = 1;
        String name = null;
        if (cameraInfo != null) {
            serial = cameraInfo.getDeviceSerial();
            if (cameraInfo.getCameraNo() > 0) {
                cameraNo = cameraInfo.getCameraNo();
            }
            name = cameraInfo.getCameraName();
        }
        // Device info only fills gaps: a non-empty serial or name from the camera info takes
        // precedence.
        if (deviceInfo != null) {
            if (TextUtils.isEmpty(serial)) {
                serial = deviceInfo.getDeviceSerial();
            }
            if (TextUtils.isEmpty(name)) {
                name = deviceInfo.getDeviceName();
            }
        }
        // Without a serial no URL can be built. playUrl stays null, which also stops onResume from
        // calling startPlay while the screen finishes.
        if (TextUtils.isEmpty(serial)) {
            toast(getString(R.string.ez_no_camera));
            finish();
            return;
        }
        tvTitle.setText(TextUtils.isEmpty(name) ? serial : name);
        // A null cameraPwd becomes an empty string, so the URL gets an empty credential part
        // instead of the text "null".
        playUrl = "ezopen://" + (cameraPwd == null ? "" : cameraPwd) + "@open.ys7.com/" + serial + "/" + cameraNo + ".hd.live";

        EZUIKit.setDebug(false);
        EZUIKit.initWithAppKey(getApplication(), MyApplication.EZAppKey);
        // Uses the token that AddYSCameraActivity saved; an empty string is passed if none was
        // ever saved.
        EZUIKit.setAccessToken(SP_Utils.getString("ezToken", ""));

        ProgressBar loading = new ProgressBar(this);
        // -2 is WRAP_CONTENT for both width and height, and the rule centres the spinner inside
        // the player.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.setLayoutParams(params);
        player.setLoadingView(loading);
        player.setCallBack(this);

        // Creating the notifier detaches any earlier notifier registered on this activity's
        // content view.
        notifier = new WindowSizeChangeNotifier(this, this);
        // Lays out for the starting orientation; later changes arrive through
        // onConfigurationChanged.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Restarts only if the user had not pressed stop and a URL exists. It skips a player that
        // is already started, so returning to the screen does not reload a running stream.
        if (wantPlay && playUrl != null && player.getStatus() != EZUIPlayer.STATUS_START) {
            startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is cleared so that an onPrepared arriving in the background does not start
        // playback. wantPlay is kept, so the next onResume restarts the stream.
        resumed = false;
        if (player != null && player.getStatus() == EZUIPlayer.STATUS_START) {
            player.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.releasePlayer();
        }
        if (notifier != null) {
            notifier.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ez_back:
                finish();
                break;
            case R.id.btn_ez_play:
                if (player.getStatus() == EZUIPlayer.STATUS_START) {
                    // Clearing wantPlay is what keeps onResume and onPrepared from restarting a
                    // stream the user stopped.
                    wantPlay = false;
                    player.stopPlay();
                    tvState.setText(R.string.ez_state_stopped);
                    btnPlay.setText(R.string.ez_play_start);
                } else {
                    wantPlay = true;
                    // Any status other than started, such as stopped, failed or still loading,
                    // begins a new setUrl cycle.
                    startPlay();
                }
                break;
            case R.id.btn_ez_fullscreen:
                // Only requests the rotation; the layout changes once onConfigurationChanged
                // reports the new orientation.
                setFullscreen(!isLandscape());
                break;
            default:
        }
    }

    /**
     * 全屏时先退出全屏
     */
    @Override
    public void onBackPressed() {
        // In landscape the back key returns to portrait and is consumed instead of closing the
        // screen.
        if (isLandscape()) {
            setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    // 重新设置地址：播放器准备好后回调 onPrepared，在那里开始播放
    private void startPlay() {
        tvState.setText(R.string.ez_state_loading);
        player.setUrl(playUrl);
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setFullscreen(boolean fullscreen) {
        // Requesting a fixed orientation also locks it, so after leaving fullscreen the screen
        // stays in portrait whatever the sensor reports.
        setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /**
     * 横屏时只留播放器铺满屏幕，竖屏时播放器按 16:9 显示在标题栏下
     */
    private void applyOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        rlTitle.setVisibility(landscape ? View.GONE : View.VISIBLE);
        llControl.setVisibility(landscape ? View.GONE : View.VISIBLE);
        btnFullscreen.setText(landscape ? R.string.ez_exit_fullscreen : R.string.ez_fullscreen);
        setPlayerSize();
    }

    private void setPlayerSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        if (isLandscape()) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // In landscape the drawing surface takes the full display width and height.
            player.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        } else {
            // The height is 9/16 of the display width with integer division; for example, 1080 px
            // wide gives 1080 * 9 / 16 = 607 px.
            lp.height = dm.widthPixels * 9 / 16;
            // 竖屏只定宽度，高度由播放器按画面比例决定
            player.setSurfaceSize(dm.widthPixels, 0);
        }
        // Setting the params again applies the changed height.
        player.setLayoutParams(lp);
    }

    @Override
    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        // Catches size changes that arrive without a configuration change, such as split-screen
        // resizing, and recomputes the size from the display metrics.
        if (player != null) {
            setPlayerSize();
        }
    }

    @Override
    public void onPrepared() {
        // A prepare that finishes in the background or after the user stopped is ignored. The next
        // onResume or play press calls setUrl again.
        if (wantPlay && resumed) {
            player.startPlay();
        }
    }

    @Override
    public void onPlaySuccess() {
        tvState.setText(R.string.ez_state_playing);
        btnPlay.setText(R.string.ez_play_stop);
    }

    @Override
    public void onPlayFail(EZUIError error) {
        // Shows the SDK's error text and resets the button, so the next press retries through
        // startPlay.
        tvState.setText(getString(R.string.ez_state_failed, error.getErrorString()));
        btnPlay.setText(R.string.ez_play_start);
    }

    /**
     * The player interface requires these callbacks; this screen ignores video size and play time.
     */
    @Override
    public void onVideoSizeChange(int width, int height) {
    }

    @Override
    public void onPlayTime(Calendar calendar) {
    }

    @Override
    public void onPlayFinish() {
        tvState.setText(R.string.ez_state_stopped);
        btnPlay.setText(R.string.ez_play_start);
    }
}
