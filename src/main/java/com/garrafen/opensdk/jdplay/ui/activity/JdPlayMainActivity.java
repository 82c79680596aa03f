/*
 * Front screen for the speaker devices. onCreate finds the input fields, builds a
 * JdPlayNetConfigPresenter with this activity as its view, and registers a device listener with
 * the JdPlay singleton; onDestroy removes that listener. Device-state changes are rewritten into
 * one text block. The buttons start the sound-wave network setup or open the detail, LED,
 * QQ-binder and alarm screens. The alarm screen is opened for a result, and the alarm it returns
 * is kept in mAlarm and shown, or cleared when deleted.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrafen.opensdk.jdplay.R;
import com.garrafen.support.jdplay.api.IJdPlayDeviceListener;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdPlayNetConfigContract;
import com.garrafen.support.jdplay.sdk.JdPlayNetConfigPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.List;

/**
 * 音箱：设备列表，声波配网（JdPlayNetConfigPresenter），以及设备详情、LED灯、QQ绑定、闹钟各界面的入口
 */
public class JdPlayMainActivity extends BaseActivity implements JdPlayNetConfigContract.View {

    /**
     * onActivityResult uses this request code to tell that a result came from the alarm screen.
     */
    private static final int REQUEST_ALARM = 100;

    private JdPlayNetConfigPresenter mPresenter;
    private EditText mSsid;
    private EditText mPassword;
    private TextView mDevices;
    private TextView mAlarmText;
    /**
     * Holds the alarm saved on the alarm screen and is passed back on the next open so it can be
     * edited. It is null when no alarm has been saved or after one is deleted.
     */
    private AlarmEntity mAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_main);
        TitleUtils.setStatusTextColor(true, this);
        // QQ 绑定者的头像用 ImageLoader 显示
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        mSsid = (EditText) findViewById(R.id.et_jd_ssid);
        mPassword = (EditText) findViewById(R.id.et_jd_password);
        mDevices = (TextView) findViewById(R.id.tv_jd_devices);
        mAlarmText = (TextView) findViewById(R.id.tv_jd_alarm);
        mPresenter = new JdPlayNetConfigPresenter(this, this);
        // The anonymous listener holds this activity, so this registration is paired with
        // removeDeviceListener in onDestroy.
        JdPlay.getInstance().addDeviceListener(mDeviceListener);
    }

    @Override
    protected void onDestroy() {
        JdPlay.getInstance().removeDeviceListener(mDeviceListener);
        super.onDestroy();
    }

    private IJdPlayDeviceListener mDeviceListener = new IJdPlayDeviceListener() {
        @Override
        public String onJoinGroup(int zigbee_channel, int panId, String pin, String groupId) {
            return null;
        }

        @Override
        public void onCreateGroup(int channel, String panId, String groupId) {
        }

        @Override
        public void onLeaveGroup(int status, int channel, String panId, String groupId) {
        }

        @Override
        public void onDevicesStateChange(final List<JdDeviceInfo> deviceInfoList) {
            // The text view is updated through runOnUiThread so it is only touched on the main
            // thread, whatever thread calls the listener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    for (JdDeviceInfo d : deviceInfoList) {
                        // Each line shows the nickname, or the name when the nickname is empty.
                        // Then come two spaces and online if getOnlineStatus() is 1, or offline
                        // for any other value. For example, nickname "", name "Speaker" and status
                        // 1 give "Speaker  online".
                        sb.append(TextUtils.isEmpty(d.getNickName()) ? d.getName() : d.getNickName())
                                .append("  ")
                                .append(getString(d.getOnlineStatus() == 1 ? R.string.online : R.string.offline))
                                .append('\n');
                    }
                    // trim drops the newline after the last device. An empty list sets an empty
                    // text.
                    mDevices.setText(sb.toString().trim());
                }
            });
        }
    };

    /** 声波配网 */
    public void onNetConfigClick(View view) {
        // Only the SSID is trimmed and required. The password is sent as typed and may be empty.
        String ssid = mSsid.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast(getString(R.string.jd_input_ssid));
            return;
        }
        // Progress comes back through the contract callbacks: onSoundWaveStart shows the wait
        // dialog, and onNetConfigSuccess or onNetConfigFail hides it.
        mPresenter.sendNetConfig(ssid, mPassword.getText().toString());
    }

    public void onDetailsClick(View view) {
        startActivity(new Intent(this, JdPlayGetDeviceDetailsActivity.class));
    }

    public void onLedClick(View view) {
        startActivity(new Intent(this, JdLedSetActivity.class));
    }

    public void onQQBindersClick(View view) {
        startActivity(new Intent(this, JdGetQQBindersActivity.class));
    }

    public void onAlarmClick(View view) {
        Intent intent = new Intent(this, JdPlayAlarmDetailActivity.class);
        if (mAlarm != null) {
            intent.putExtra("alarm", mAlarm);
        }
        startActivityForResult(intent, REQUEST_ALARM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code or with no intent are ignored, so backing out without
        // data keeps the current alarm.
        if (requestCode != REQUEST_ALARM || data == null) {
            return;
        }
        // The alarm screen uses its own result codes: 1 means saved and carries the alarm, 2 means
        // deleted. Any other code leaves mAlarm and the text unchanged.
        if (resultCode == 1) {
            // 保存
            mAlarm = (AlarmEntity) data.getSerializableExtra("alarm");
            // Shows time, event, name (empty when not set) and repeat, separated by single spaces.
            mAlarmText.setText(mAlarm.getTime() + " " + mAlarm.getEvent() + " "
                    + (TextUtils.isEmpty(mAlarm.getAlarmName()) ? "" : mAlarm.getAlarmName()) + " " + mAlarm.getRepeat());
        } else if (resultCode == 2) {
            // 删除
            mAlarm = null;
            mAlarmText.setText(R.string.jd_no_alarm);
        }
    }

    @Override
    public void onNetConfigFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg);
    }

    @Override
    public void onNetConfigSuccess(String uuid) {
        hideWaitDialog();
        showToast(getString(R.string.jd_net_config_success));
    }

    @Override
    public void onSoundWaveStart(int time) {
        showWaitDialog(getString(R.string.prompt), getString(R.string.jd_net_configing));
    }

    @Override
    public void onSoundWaveEnd() {
    }
}
