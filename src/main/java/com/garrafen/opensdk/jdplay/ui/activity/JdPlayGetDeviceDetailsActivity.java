/*
 * Shows and edits a device's details through JdDeviceDetailsPresenter. onCreate wires the buttons,
 * creates the presenter with a callback view, shows a wait dialog and requests the device info;
 * each callback hides the dialog and reports the result in the widgets or by toast. The rename
 * button sends the trimmed name from the edit field, and the version button asks the
 * DeviceUpdateManager singleton to check for updates.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrafen.opensdk.jdplay.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

/**
 * 设备详情
 */

public class JdPlayGetDeviceDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = "JdPlayGetDeviceDetailsActivity";
    private EditText et_device_name;
    private Button bt_tooch;
    private Button bt_check_version;
    private JdDeviceDetailsPresenter jdDeviceDetailsPresenter;
    private TextView tv_device_onoff_line;
    private TextView tv_pingtai;
    private TextView tv_version;
    /**
     * Last name submitted for renaming; written only in onClick.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_device_detail);
        TitleUtils.setStatusTextColor(true, this);

        et_device_name = (EditText) findViewById(R.id.ed_tooch_name);
        bt_tooch = (Button) findViewById(R.id.bt_change_tooch);
        bt_check_version = (Button) findViewById(R.id.bt_check_version);
        tv_device_onoff_line = (TextView) findViewById(R.id.tv_device_onoff_line);
        tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
        tv_version = (TextView) findViewById(R.id.tv_version);

        bt_tooch.setOnClickListener(this);
        bt_check_version.setOnClickListener(this);

        // The presenter reports back through this anonymous view, and each callback closes the
        // wait dialog opened before the request.
        jdDeviceDetailsPresenter = new JdDeviceDetailsPresenter(this, new JdDeviceDetailsContract.View() {
            @Override
            public void onOperationFail(int errCode, String error) {
                //操作失败
                hideWaitDialog();
                // The toast joins the message and code with no separator, e.g. "timeout" and -1
                // show "timeouterrCode:-1".
                showToast(error + "errCode:" + errCode);
            }

            @Override
            public void onGetJdDeviceInfoSuccess(final JdDeviceInfo jdDeviceInfo) {
                hideWaitDialog();
                // Widget updates go through runOnUiThread, so they run on the UI thread whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "jdDeviceInfo.getSoftwareInfo():" + jdDeviceInfo.getSoftwareInfo());
                        String deviceName;
                        // The nickname is preferred, and the plain name is shown only when it is
                        // null or empty. Online status 1 shows the online text, and any other
                        // value shows offline.
                        if (TextUtils.isEmpty(jdDeviceInfo.getNickName())) {
                            deviceName = jdDeviceInfo.getName();
                        } else {
                            deviceName = jdDeviceInfo.getNickName();
                        }
                        //设备名字
                        et_device_name.setText(deviceName);
                        //设备在线还是离线
                        tv_device_onoff_line.setText(jdDeviceInfo.getOnlineStatus() == 1 ? getString(R.string.online) : getString(R.string.offline));
                        //设备平台名字
                        tv_pingtai.setText(jdDeviceInfo.getSoftwareInfo().getOs());
                        //设备系统版本号
                        tv_version.setText(jdDeviceInfo.getSoftwareInfo().getRelease());
                    }
                });

            }

            @Override
            public void onSetDeviceNameSuccess() {
                hideWaitDialog();
                showToast(getString(R.string.set_successful));
            }
        });

        // The dialog opened here stays up until one of the callbacks above hides it.
        showWaitDialog(getString(R.string.prompt), getString(R.string.geting_device));
        jdDeviceDetailsPresenter.getJdDeviceInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views are told apart by id because this activity is the single click listener for both
        // buttons.
        if (id == R.id.bt_change_tooch) {
            name = et_device_name.getText().toString().trim();
            // A blank or whitespace-only name is rejected with a prompt and no request is sent.
            // The wait dialog is shown only when a presenter exists and the request goes out.
            if (!TextUtils.isEmpty(name)) {
                //修改设备名称
                if (jdDeviceDetailsPresenter != null) {
                    showWaitDialog(getString(R.string.prompt), getString(R.string.renameding));
                    jdDeviceDetailsPresenter.setDeviceName(name);
                }
            } else {
                //提示输入设备名称
                showToast(getString(R.string.edit_device_name));
            }
        } else if (id == R.id.bt_check_version) {
            //通过DeviceUpdateManager来检查版本更新
            DeviceUpdateManager.getInstance().checkUpdate();
        }

    }


}
