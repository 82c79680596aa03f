/*
 * Connects a camera to the phone's current Wi-Fi network through the SDK's Wi-Fi configuration,
 * and then polls the cloud until the device reports online. startConfig sends the connected SSID
 * and the typed password. It also schedules a 60 s timeout (progressRun) and a first poll after 10
 * s (progressPoll). Each poll goes through mHandler as a startPolling message to checkOnline,
 * which re-queues itself while the `time` budget lasts. A separate search path looks the device
 * up, asks for a key when needed and may initialise it by IP, reporting back through the same
 * mHandler codes. stopConfig cancels every pending timer and poll, and is called on timeout, on
 * exhausted retries and in onDestroy.
 */
package com.zendavo.nullewbd.activity.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.utils.CustomToast;
import com.lechange.common.configwifi.LCSmartConfig;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.lechange.opensdk.media.DeviceInitInfo;

import java.util.Iterator;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class LCWifiConfigActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LCWifiConfigActivity";


    /**
     * Delays in milliseconds: the first online poll runs 10 s after config starts, and the whole
     * attempt is abandoned at 60 s.
     */
    private static final int PROGRESS_DELAY_TIME = 10000;
    private static final int PROGRESS_TIMEOUT_TIME = 60000;

    private WifiInfo mWifiInfo;
    private String mSerial;

    private TextView mWifiName;
    private EditText mPwdEdit;
    private Button mSendBtn;
    private Button mStopBtn;
    private Button mBtnSearch;

    private LoadingDailog mDialog;
    private ImageView mBackIv;

    /**
     * Message codes dispatched by mHandler; searchDevice and checkOnline send them from their
     * callbacks instead of acting directly.
     */
    private final int startPolling = 16;
    private final int successOnline = 17;
    private final int deviceInitSuccess = 24;
    private final int deviceInitFailed = 25;
    /**
     * Remaining online-poll retries. Each offline reply spends one, it is reset to 25 only when it
     * runs out, and a failed device init sets it to 0 so the next offline reply stops at once.
     */
    private int time = 25;
    /**
     * Cleared on the first online reply; after that checkOnline ignores every later reply for the
     * life of this activity.
     */
    private boolean mIsOffline = true;
    private boolean mIsDeviceInit = false;
    //标示初始化成功
    private boolean mIsDeviceInitSuccess = false;
    /**
     * Device key chosen during search: empty when the device needs none, otherwise the text typed
     * into the key dialog.
     */
    String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcwifi_config);
        init();
        checkSelfPermission();
    }

    private void init() {
        mSerial = getIntent().getStringExtra("serial");//获取设备序列号
        mBackIv= findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(this);

        mWifiName = findViewById(R.id.tv_wifi_name);
        mPwdEdit = findViewById(R.id.edit_pwd);
        mSendBtn = findViewById(R.id.btn_send);
        mSendBtn.setOnClickListener(this);
        mStopBtn = findViewById(R.id.btn_stop);
        mStopBtn.setOnClickListener(this);
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(this);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = wifiManager.getConnectionInfo();
        // getSSID may return the name wrapped in double quotes, so they are stripped for display;
        // startConfig and getWifiCapabilities strip them the same way. For example, "\"Home\""
        // becomes Home.
        mWifiName.setText(mWifiInfo.getSSID().replaceAll("\"", ""));
    }

    private void checkSelfPermission(){
        // Location permission is requested from API level M upwards, with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//申请定位权限
            boolean hasFineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!hasFineLocationPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked, so any result other than exactly one granted entry
        // shows the toast, including an empty array from a cancelled request.
        if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            CustomToast.INSTANCE.showToast(this,"您拒绝了该服务,无法进行wifi配置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                searchDevice();
                break;
            case R.id.btn_send:
                startConfig();
                break;
            case R.id.btn_stop:
                stopConfig();
                break;
        }
    }

    /**
     * Order matters: the timeout and first poll are posted before the SDK starts sending, so
     * stopConfig can cancel both whichever way the attempt ends.
     */
    private void startConfig() {
        showDialog("wifi配置...");
        // Uses the SSID captured in init, not a fresh lookup, so the network name shown on screen
        // is the one sent to the camera.
        String ssid = mWifiInfo.getSSID().replaceAll("\"", "");
        String pwd = mPwdEdit.getText().toString();
        getWifiCapabilities(ssid);
        mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
        mHandler.postDelayed(progressPoll, PROGRESS_DELAY_TIME);
        LCOpenSDK_ConfigWifi.configWifiStart(mSerial, ssid, pwd, "",
                LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, true, 11000, 1);
    }

    private void stopConfig() {
        // Removing the pending timeout, first poll and queued polls keeps progressRun and polling
        // from firing after a manual stop or after the screen is gone.
        mHandler.removeCallbacks(progressRun);
        mHandler.removeCallbacks(progressPoll);
        mHandler.removeMessages(startPolling);
        LCOpenSDK_ConfigWifi.configWifiStop();
    }

    /**
     * Returns the capabilities string of the first scan result whose unquoted SSID equals the
     * given name. This happens only while the phone is still connected to that same SSID;
     * otherwise, or when nothing matches, the result is null.
     */
    private String getWifiCapabilities(String ssid) {
        ScanResult scanResult = null;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo && null != wifiInfo.getSSID()
                    && wifiInfo.getSSID().replaceAll("\"", "").equals(ssid)) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    for (ScanResult result : scanResults) {
                        if (result.SSID.replaceAll("\"", "").equals(ssid)) {
                            scanResult = result;
                            break;
                        }
                    }
                }
            }
        }
        return null != scanResult ? scanResult.capabilities : null;
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread, and every UI change below runs there. deviceInitSuccess and
     * successOnline close the screen; startPolling runs one online check.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "msg.what:" + msg.what);
            switch (msg.what){
                case deviceInitSuccess:
                    mIsDeviceInitSuccess = true;
                    finish();
                    break;
                case deviceInitFailed:
                    time = 0;//失败,不再尝试checkDeviceOnline,设为0即可
                    dismissDialog();
                    CustomToast.INSTANCE.showToast(LCWifiConfigActivity.this,String.valueOf(msg.obj));
                    break;
                case successOnline:
                    finish();
                    break;
                case startPolling:
                    checkOnline();
                    break;
            }
        }
    };

    /**
     * Runs 60 s after startConfig unless stopConfig removed it first. Its own stopConfig call also
     * removes any queued poll, so no retry follows the timeout toast.
     */
    private Runnable progressRun = () -> {
        CustomToast.INSTANCE.showToast(this,"超时配置失败");
        stopConfig();
        dismissDialog();
    };

    /**
     * Posts a startPolling message rather than calling checkOnline directly, so the first poll and
     * later retries share one path, and removeMessages(startPolling) can cancel them.
     */
    private Runnable progressPoll = () -> {
        mHandler.obtainMessage(startPolling).sendToTarget();
    };

    /**
     * Searches for the serial with a limit of 15000 and maps the result onto mHandler codes. A
     * negative what is a failure, with -2 reported as not found. Status 0 needs no key and
     * succeeds at once. Other statuses open a key dialog: 2 succeeds with the key, 1 first
     * initialises the device by IP, and any other status closes the dialog with no message.
     */
    @SuppressLint("HandlerLeak")
    private void searchDevice() {
        showDialog("设备初始化...");
        // One input view per search, used as the dialog's content view so its text can be read in
        // the positive-button callback.
        EditText inputText = new EditText(this);
        String deviceId = mSerial;
        Business.getInstance().searchDevice(deviceId, 15000, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what < 0) {
                    if (msg.what == -2) {
                        mHandler.obtainMessage(deviceInitFailed, "未找到设备").sendToTarget();
                    } else {
                        mHandler.obtainMessage(deviceInitFailed, "设备查询失败").sendToTarget();
                    }
                    return;
                }
                DeviceInitInfo deviceInitInfo = (DeviceInitInfo) msg.obj;
                // Final copy so the delayed lambda below can read the MAC and IP after this
                // callback returns.
                final DeviceInitInfo obj = deviceInitInfo;
                final int initStatus = deviceInitInfo.mStatus;
                if (initStatus == 0) {
                    Business.getInstance();
                    key = "";
                    mHandler.obtainMessage(deviceInitSuccess, "inner, go bind without key").sendToTarget();
                }
                //需要输入设备密钥
                else {
                    if (initStatus == 1) {
                        inputText.setHint(getString(R.string.toast_adddevice_input_device_key_to_init));
                    } else {
                        inputText.setHint(getString(R.string.toast_adddevice_input_device_key_after_init));
                    }
                    new AlertDialog.Builder(LCWifiConfigActivity.this).
                            setTitle(R.string.alarm_message_keyinput_dialog_title).
                            setIcon(android.R.drawable.ic_dialog_info).setView(inputText).
                            setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                                key = inputText.getText().toString();
                                // Only reached for non-zero statuses, so in practice this branch
                                // runs for status 2.
                                if (initStatus == 0
                                        || initStatus == 2 ) {
                                    Business.getInstance();
                                    mHandler.obtainMessage(deviceInitSuccess, "Inner, go bind with key").sendToTarget();
                                }
                                //按IP初始化设备
                                else if (initStatus == 1) {
                                    // Init by IP is started after a 5000 ms delay posted on
                                    // mHandler, and its own reply is turned into deviceInitSuccess
                                    // or deviceInitFailed with the SDK's message text.
                                    mHandler.postDelayed(() -> {
                                                Business.getInstance().initDeviceByIP(obj.mMac, obj.mIp, key, new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        String result = (String) msg.obj;

                                                        if (msg.what == 0) {
                                                            mHandler.obtainMessage(deviceInitSuccess, result).sendToTarget();
                                                        } else {
                                                            mHandler.obtainMessage(deviceInitFailed, result).sendToTarget();
                                                        }

                                                    }
                                                });
                                            },
                                            5000);
                                }
                            }).setNegativeButton(R.string.dialog_nagative, (dialog, which) -> {
                        mHandler.obtainMessage(deviceInitFailed, "设备初始化失败").sendToTarget();
                    }).show();
                }
            }


        });
    }
    /**
     * One online query per startPolling message. With time at 25, up to 25 re-polls spaced 2 s
     * apart can follow the first poll at 10 s, unless progressRun's stopConfig at 60 s removes a
     * queued one first.
     */
    @SuppressLint("HandlerLeak")
    private void checkOnline() {
        showDialog("在线检测...");
        Business.getInstance().checkOnline(mSerial, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mIsOffline) {
                    return;
                }
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    // A what of 0 carries a DeviceOnline response; only an onLine value of exactly
                    // "1" counts as online.
                    DeviceOnline.Response response = (DeviceOnline.Response) retObj.resp;
                    //设备上线
                    if (response.data.onLine.equals("1")) {
                        mIsOffline = false;
                        mHandler.obtainMessage(successOnline).sendToTarget();
                    }
                    //设备离线
                    else {
                        //尝试次数未到
                        if (time > 0) {
                            Log.d("LCOpenSDK_Demo_Business", "offline..... try again checkOnline");
                            // The next poll is requested with a 2 s delay.
                            time--;
                            mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                        } else {
                            Log.d(TAG,"offline..... try again max");
                            time = 25;
                            stopConfig();
                            dismissDialog();
                            CustomToast.INSTANCE.showToast(LCWifiConfigActivity.this, "设备离线");
                        }
                    }
                } else if (msg.what == -1000) {
                    //尝试次数未到
                    if (time > 0) {
                        Log.d("LCOpenSDK_Demo_Business", "code:-1000..... try again checkOnline");
                        time--;
                        mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                    } else {
                        time = 25;
                        stopConfig();
                        dismissDialog();
                        CustomToast.INSTANCE.showToast(LCWifiConfigActivity.this, "设备离线");
                    }
                }
                //其他原因
                else {
                    // Any other code stops configuration and hides the dialog without a message,
                    // and leaves `time` unchanged.
                    stopConfig();
                    dismissDialog();
                    return;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timeout and pending polls so no callback touches this activity after it is
        // destroyed, and closes the loading dialog so it does not outlive its window.
        stopConfig();
        dismissDialog();
    }

    //加载动画
    private void showDialog(final String msg) {
        // One dialog is reused. Only its first creation turns the timeout state off; later calls
        // just swap the message and show it again.
        if (mDialog == null) {
            mDialog = new LoadingDailog(LCWifiConfigActivity.this);
            mDialog.setMessage(msg);
            mDialog.setTimeOutState(false);
        } else {
            mDialog.setMessage(msg);
        }
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
