/*
 * Plays one P2P camera above a list of cameras and lets the user switch between them. The list
 * adapter wraps Appdate.arrayList directly. Tapping a row writes that camera into SystemValue, and
 * showCurrent then resets the title and status. BridgeService delivers frames through
 * PlayInterface; only frames whose id matches SystemValue.deviceId reach MyRender, and the first
 * of them hides the status text. The activity is kept in Appdate.activities until onDestroy.
 */
package com.ht.vedio;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.utils.MyRender;
import com.ipcamera.demo.utils.SystemValue;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;

/**
 * P2P 摄像头的画面和摄像头列表。首页或摄像头列表双击在线的摄像头后打开，
 * 要看的摄像头由调用方写在 SystemValue（deviceId、deviceName、devicePass）里；
 * 列表是 Appdate.arrayList，点其中一行换成看那一路。
 * 画面数据由 BridgeService 的 PlayInterface 回调送来，交给 MyRender 显示。
 */
public class VedioItemListActivity extends BaseActivity implements BridgeService.PlayInterface {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvPlayState;
    private GLSurfaceView surfaceView;
    private ListView listView;

    private MyRender render;
    private VedioListAdapter adapter;
    // 当前摄像头是否已收到画面，收到第一帧后才改状态文字
    private boolean hasFrame;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.vedio_item_list_activity);
    }

    @Override
    public void initView() {
        tvBack = findViewById(R.id.tv_vedio_back);
        tvTitle = findViewById(R.id.tv_vedio_title);
        tvPlayState = findViewById(R.id.tv_vedio_play_state);
        surfaceView = findViewById(R.id.vedio_surface);
        listView = findViewById(R.id.lv_vedio);
        render = new MyRender(surfaceView);
        surfaceView.setRenderer(render);
    }

    @Override
    public void initData() {
        Appdate.activities.add(this);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter holds this list object. If Appdate.arrayList is later replaced by a new
        // list, this adapter keeps showing the old one.
        adapter = new VedioListAdapter(ct, Appdate.arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only SystemValue changes here. Frames for the new id are drawn once they arrive,
                // because callBaceVideoData compares each frame with SystemValue.deviceId.
                Video video = adapter.getItem(position);
                // 换成看这一路：与首页进入时一样写入 SystemValue
                SystemValue.deviceName = video.getVedioName();
                SystemValue.deviceId = video.getUid();
                SystemValue.devicePass = video.getPassword();
                showCurrent();
            }
        });
        BridgeService.setPlayInterface(this);
        showCurrent();
    }

    /**
     * 按 SystemValue 显示当前摄像头的名称，画面等下一帧
     */
    private void showCurrent() {
        // Reset so the status text stays visible until the first frame from the newly chosen
        // camera arrives.
        hasFrame = false;
        // The title prefers the list entry's device name. When the id is not in the list or the
        // name is empty, it falls back to the id itself.
        Video current = findCurrent();
        if (current != null && !TextUtils.isEmpty(current.getDeviceName())) {
            tvTitle.setText(current.getDeviceName());
        } else {
            tvTitle.setText(SystemValue.deviceId);
        }
        // A null or empty id shows the no-camera text; otherwise the waiting text is shown.
        if (TextUtils.isEmpty(SystemValue.deviceId)) {
            tvPlayState.setText(R.string.vedio_no_camera);
        } else {
            tvPlayState.setText(R.string.vedio_waiting_frame);
        }
        tvPlayState.setVisibility(View.VISIBLE);
    }

    // 列表里 uid 与 SystemValue.deviceId 相同的那一路
    private Video findCurrent() {
        // A null id matches nothing, and an id missing from the list also gives null.
        if (SystemValue.deviceId == null) {
            return null;
        }
        for (Video video : Appdate.arrayList) {
            if (SystemValue.deviceId.equals(video.getUid())) {
                return video;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        // Redraws the rows on return, so state and snapshot changes made to the shared Video
        // objects while away become visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 首页再次选中摄像头时会重新注册自己
        BridgeService.setPlayInterface(null);
        Appdate.activities.remove(this);
        super.onDestroy();
    }

    /**
     * 视频帧（在 SDK 的线程里回调）：只画当前这一路
     */
    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
        // After a switch, late frames from the previous camera fail this id check and are not
        // drawn.
        if (did == null || !did.equals(SystemValue.deviceId) || videobuf == null) {
            return;
        }
        render.writeSample(videobuf, width, height);
        // showCurrent clears hasFrame on the main thread, and this callback sets it, so the hide
        // is posted once for each camera selection.
        if (!hasFrame) {
            hasFrame = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvPlayState.setVisibility(View.GONE);
                }
            });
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
