/*
 * Shows the live picture of one P2P camera. initView sets a MyRender as the GLSurfaceView
 * renderer. initData adds the activity to Appdate.activities, sets the title and status text, and
 * registers with BridgeService as its PlayInterface; onDestroy undoes both. Frames for
 * SystemValue.deviceId go to the renderer, and the first one hides the status text.
 */
package com.ht.vedio;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.utils.MyRender;
import com.ipcamera.demo.utils.SystemValue;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;

/**
 * 一路 P2P 摄像头的画面。四画面点中一格后打开，要看的摄像头由调用方写在 SystemValue
 * （deviceId、deviceName、devicePass）里；画面数据由 BridgeService 的 PlayInterface 回调送来，交给 MyRender 显示。
 */
public class PlayActivity extends BaseActivity implements BridgeService.PlayInterface {

    private TextView tvPlayState;
    private GLSurfaceView surfaceView;
    private MyRender render;
    // 收到第一帧后才改状态文字
    private boolean hasFrame;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.play_activity);
    }

    @Override
    public void initView() {
        tvPlayState = findViewById(R.id.tv_vedio_play_state);
        surfaceView = findViewById(R.id.vedio_surface);
        render = new MyRender(surfaceView);
        surfaceView.setRenderer(render);
    }

    @Override
    public void initData() {
        Appdate.activities.add(this);
        findViewById(R.id.tv_vedio_back).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_vedio_title);
        Video video = Appdate.vedio;
        // The title is the device name of Appdate.vedio when it has one, otherwise the raw
        // SystemValue.deviceId.
        tvTitle.setText(video != null && !TextUtils.isEmpty(video.getDeviceName()) ? video.getDeviceName() : SystemValue.deviceId);
        // Without a device id there is nothing to play, so the no-camera text is shown instead of
        // the waiting text.
        tvPlayState.setText(TextUtils.isEmpty(SystemValue.deviceId) ? R.string.vedio_no_camera : R.string.vedio_waiting_frame);
        BridgeService.setPlayInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView is paused and resumed together with the activity, as GLSurfaceView
        // requires, so its render thread stops while the screen is hidden.
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BridgeService.setPlayInterface(null);
        Appdate.activities.remove(this);
        super.onDestroy();
    }

    /**
     * 视频帧（在 SDK 的线程里回调）：只画 SystemValue 里的这一路
     */
    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
        // Frames from other devices and null buffers are dropped, so only the camera named in
        // SystemValue is drawn even when several are connected.
        if (did == null || !did.equals(SystemValue.deviceId) || videobuf == null) {
            return;
        }
        render.writeSample(videobuf, width, height);
        // The flag means the hide is posted once. Later frames go straight to the renderer.
        if (!hasFrame) {
            hasFrame = true;
            runOnUiThread(() -> tvPlayState.setVisibility(View.GONE));
        }
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip) {
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }
}
