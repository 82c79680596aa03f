/*
 * Adds a camera to the user's current room, taking its serial, name and security code from the
 * form or from Intent extras. The wireless path checks storage permission and binding, then
 * location permission and online status, then either registers the camera with the backend or
 * starts SDK Wi-Fi configuration plus a local device search. The wired path checks binding and
 * goes straight to the local search. Async Business callbacks forward their results as messages to
 * mHandler, which registers the camera or opens InitDeviceActivity. Server replies can trigger a
 * token refresh and retry, or a full resync of the local LitePal floor, room, device and host
 * tables.
 */
package com.zendavo.nullewbd.activity.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.databinding.HzklActivityDeviceBinding;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddCameraHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.AddCameraEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;
import com.lechange.common.configwifi.LCSmartConfig;
import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Response;

public class CameraDeviceAddActivity extends BaseActivity {
    private static final String TAG = "CameraDeviceAddActivity";
    /**
     * Message codes handled by mHandler's switch. They must stay distinct from each other, since
     * searchDevice and checkOnline post them into that one handler.
     */
    private final int DEVICE_SEARCH_SUCCESS = 27;
    private final int DEVICE_SEARCH_FAILED = 28;
    private final int ON_LINE_SUCCESS = 17;
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes. The first delays progressRun; the second is the
     * timeout handed to Business.searchDevice.
     */
    private static final int CONFIG_WIFI_TIMEOUT_TIME = 2 * 60 * 1000;
    private static final int CONFIG_SEARCH_DEVICE_TIME = 2 * 60 * 1000;
    /**
     * Read from SP_Utils in initData. Both go into the add-camera header, and roomId is also
     * matched against stored rooms to find the floor id.
     */
    private String roomId, familyId;
    private String devType = "";
    /**
     * Holds the SSID exactly as WifiInfo returns it, usually wrapped in double quotes. startConfig
     * strips the quotes into its own local copy instead of using this field.
     */
    String ssid = "";
    HzklActivityDeviceBinding binding;
    private WifiInfo mWifiInfo;
    private LoadingDailog dialog_add_device;
    /**
     * Camera password sent with the add request. It starts as the security field text in
     * ON_LINE_SUCCESS, and unBindDeviceInfo may replace it with dialog input or clear it to "".
     */
    String key;
    private ErrorDialog.Builder errbuilder;

    @Override
    public void setContentLayout() {

    }

    @Override
    public void initData() {
        // Both default to "". An empty roomId matches no stored room, so addCameraByService then
        // saves the device with an empty floor id.
        roomId = SP_Utils.getString("roomId", "");
        familyId = SP_Utils.getString("familyId", "");
        dialog_add_device = new LoadingDailog(this);
        // Configures the loading dialog that addCameraByService dismisses when each request
        // completes.
        dialog_add_device.setTimeOutState(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data binding created here gives every later callback its access to the form fields
        // and the progress views.
        binding = DataBindingUtil.setContentView(this, R.layout.hzkl_activity_device);
        // Both fields must be non-empty. A grant for storage, or a grant already held, leads to
        // checkOnBindAndRemind.
        binding.btnWireless.setOnClickListener(v -> {
            if (TextUtils.isEmpty(binding.edSn.getText().toString()))
                toast("序列号不能为空！");
            else if (TextUtils.isEmpty(binding.edDeviceName.getText().toString()))
                toast("设备名称不能为空！");
            else {
                requestStoragePermission();
            }
        });
        // The wired path skips the permission checks and Wi-Fi configuration: bind check, then a
        // local search only.
        binding.btnWired.setOnClickListener(v -> {
            if (TextUtils.isEmpty(binding.edSn.getText().toString()))
                toast("序列号不能为空！");
            else if (TextUtils.isEmpty(binding.edDeviceName.getText().toString()))
                toast("设备名称不能为空！");
            else checkOnBindandline();
        });
        binding.imgReturn.setOnClickListener(v -> finish());
        // Connection info is captured once, at creation. startConfig later reads the SSID from
        // this cached object, so a network change after this point is not picked up.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = wifi.getConnectionInfo();
        if (mWifiInfo != null) {
            binding.edWifi.setText("" + mWifiInfo.getSSID());
            ssid = mWifiInfo.getSSID();
        }
        // Prefills serial and security code from extras "sn" and "sc", when a caller supplies
        // them.
        binding.edSn.setText(getIntent().getStringExtra("sn"));
        binding.edSecurity.setText(getIntent().getStringExtra("sc"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout and stops SDK Wi-Fi configuration and device search, so none
        // of them keep running after the screen is gone.
        stopConfig();
    }

    /**
     * Asks Business whether the serial is already bound. what == 0 means success, and the
     * CheckDeviceBindOrNot.Response is in retObj.resp. An unbound device continues to
     * showWifiConfig; a device bound to this account or to another one only shows a toast. Any
     * other what value toasts retObj.mMsg.
     */
    public void checkOnBindAndRemind() {
        Business.getInstance().checkBindOrNot(binding.edSn.getText().toString(), new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObj.resp;
                    if (!resp.data.isBind) {
                        showWifiConfig();
                    } else if (resp.data.isBind && resp.data.isMine) {
                        toast(getString(R.string.HZKLtoast_adddevice_already_binded_by_self));
                    } else {
                        toast(getString(R.string.HZKLtoast_adddevice_already_binded_by_others));
                    }
                } else {
                    Log.i("TAG", "checkOnBindAndRemind-" + retObj.mMsg);
                    toast(retObj.mMsg);
                }
            }
        });
    }

    /**
     * Same bind check as checkOnBindAndRemind. Here an unbound device starts the progress
     * indicator and a two-minute local search, with no Wi-Fi configuration.
     */
    private void checkOnBindandline() {
        Business.getInstance().checkBindOrNot(binding.edSn.getText().toString(), new Handler() {
            @Override
            @SuppressWarnings({"unchecked", "deprecation"})
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObj.resp;
                    if (!resp.data.isBind) {
                        binding.queryLoad.setStart(getString(R.string.HZKLsearch_devices));
                        binding.probar.setVisibility(View.VISIBLE);
                        searchDevice(CONFIG_SEARCH_DEVICE_TIME);
                    } else if (resp.data.isBind && resp.data.isMine) {
                        toast(getString(R.string.HZKLtoast_adddevice_already_binded_by_self));
                    } else {
                        toast(getString(R.string.HZKLtoast_adddevice_already_binded_by_others));
                    }
                } else {
                    toast(retObj.mMsg);
                }
            }
        });

    }

    /**
     * Location permission is requested only on API 23+ when it is not yet granted. The grant comes
     * back with request code 1, and onRequestPermissionsResult then calls startConfig directly,
     * not checkOnline. If the permission is already held, or on older APIs, it goes straight to
     * checkOnline.
     */
    public void showWifiConfig() {
        boolean moreThanM = false;
        boolean permission_locate = false;
        if (Build.VERSION.SDK_INT >= 23) {
            moreThanM = true;
        }
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            permission_locate = true;
        }
        if (moreThanM && permission_locate) {
            requestLocationPermission();
            return;
        }
        checkOnline();

    }

    /**
     * An onLine value of "1" means the camera already reaches the cloud, so it skips configuration
     * and posts ON_LINE_SUCCESS. Any other value starts Wi-Fi configuration. For -1000 and every
     * other non-zero code it only logs, leaving the screen unchanged.
     */
    private void checkOnline() {
        Business.getInstance().checkOnline(binding.edSn.getText().toString(), new Handler() {
            public void handleMessage(android.os.Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                switch (msg.what) {
                    case 0:
                        DeviceOnline.Response resp = (DeviceOnline.Response) retObj.resp;
                        if (resp.data.onLine.equals("1")) {
                            toast("Online");
                            mHandler.obtainMessage(ON_LINE_SUCCESS).sendToTarget();
                        } else {
                            startConfig();
                        }
                        break;
                    case -1000:
                        Log.e(TAG, "check_online_respond : -1000");
                        break;
                    default:
                        Log.e(TAG, "checkonline  :  " + msg.what);
                        break;
                }

            }
        });
    }

    /**
     * Handler created with the activity, on its thread. It serialises the results posted by
     * checkOnline and searchDevice, and it also carries the progressRun timeout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.d("TAG", "msg.what  " + msg.what);
            switch (msg.what) {
                case ON_LINE_SUCCESS:
                    Log.d(TAG, "check_online_success");
                    // A security code of exactly 8 characters is sent straight to the server. Any
                    // other length, including empty, first goes through unBindDeviceInfo to learn
                    // what credential the device expects.
                    if (binding.edSecurity.getText().toString() != null && binding.edSecurity.getText().toString().length() == 8) {
                        key = binding.edSecurity.getText().toString();
                        addCameraByService(binding.edSn.getText().toString(), binding.edDeviceName.getText().toString(), key);
                    } else {
                        key = binding.edSecurity.getText().toString();
                        unBindDeviceInfo();
                    }
                    // The progress text and spinner are set after the request is started. Both
                    // calls are asynchronous, so the UI updates before any reply arrives.
                    binding.queryLoad.setStart(getResources().getString(R.string.HZKLbinding_device));
                    binding.probar.setVisibility(View.VISIBLE);
                    break;
                case DEVICE_SEARCH_SUCCESS:
                        Log.d(TAG, "deviceSearchSuccess");
                        // Stops configuration before leaving, so the timeout toast and the SDK
                        // broadcast do not outlive this step.
                        stopConfig();
                        binding.queryLoad.setStop();
                        binding.probar.setVisibility(View.GONE);
                        Intent intent = new Intent(CameraDeviceAddActivity.this, InitDeviceActivity.class);
                        intent.putExtra("devSc", binding.edSecurity.getText().toString());
                        intent.putExtra("devId", binding.edSn.getText().toString());
                        intent.putExtra("devName", binding.edDeviceName.getText().toString());
                        // msg.obj is the search result from Business. The cast requires it to be
                        // Serializable for the Intent extra.
                        intent.putExtra("DeviceInitInfo", (Serializable) msg.obj);
                        startActivityForResult(intent, 10000);
                        finish();
                    break;
                case DEVICE_SEARCH_FAILED:
                    // msg.obj here is one of the two text reasons that searchDevice attaches.
                    stopConfig();
                    binding.queryLoad.setStop();
                    binding.probar.setVisibility(View.GONE);
                    toast("deviceSearchFailed:" + msg.obj);
                    break;
            }
        }
    };

    /**
     * Posted by startConfig with a two-minute delay. If stopConfig removes it first it never runs;
     * otherwise it shows the timeout toast and stops configuration and search.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            toast(getResources().getString(R.string.HZKLtoast_adddevice_config_timeout));
            stopConfig();
        }
    };


    private void unBindDeviceInfo() {
        Business.getInstance();
        // msg.obj is the raw response string. With what == 0, the text it contains picks the
        // branch: "Auth" asks for a key, "RegCode" keeps the current key, and anything else clears
        // the key to "".
        Business.getInstance().unBindDeviceInfo(binding.edSn.getText().toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String resp = (String) msg.obj;
                if (msg.what == 0) {
                    if (resp.contains("Auth")) {
                        Log.i("TAG", "addByService_1");
                        // key was copied from this field in ON_LINE_SUCCESS, so the two normally
                        // match and the input dialog is shown. If they differ, the request is sent
                        // with the stored key.
                        if (key.equals(binding.edSecurity.getText().toString())) {
                            final EditText et = new EditText(CameraDeviceAddActivity.this);
                            final AlertDialog dialog = new AlertDialog.Builder(CameraDeviceAddActivity.this)
                                    .setTitle(R.string.alarm_message_keyinput_dialog_title)//
                                    .setIcon(android.R.drawable.ic_dialog_info)//
                                    .setView(et)//
                                    .setPositiveButton(R.string.dialog_positive, null)
                                    .setNegativeButton(R.string.dialog_nagative, null).create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // The listener is replaced after show(), because AlertDialog buttons
                            // exist only once the dialog is shown. A builder listener would
                            // dismiss the dialog automatically; this one keeps it open when the
                            // input is empty.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(et.getText())) {
                                        toast("Input can't be empty");
                                    } else {
                                        key = et.getText().toString();
                                        addCameraByService(binding.edSn.getText().toString(), binding.edDeviceName.getText().toString(), key);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            addCameraByService(binding.edSn.getText().toString(), binding.edDeviceName.getText().toString(), key);
                        }

                    } else if (resp.contains("RegCode")) {
                        addCameraByService(binding.edSn.getText().toString(), binding.edDeviceName.getText().toString(), key);
                    } else {
                        Log.i("TAG", "addByService_2");
                        // For responses with neither marker, the camera is added with an empty
                        // password.
                        key = "";
                        addCameraByService(binding.edSn.getText().toString(), binding.edDeviceName.getText().toString(), key);
                    }

                } else {
                    toast("unBindDeviceInfo failed");
                    Log.d(TAG, resp);
                }

            }
        });
    }

    /**
     * Sends the add request with the stored data version. Code 1 saves a Device locally, stores
     * the new version and shows the completion dialog. Code -2 refreshes the token and retries
     * with count 1, and 10010 resyncs the family data. Other codes go to MsgType. A non-2xx
     * response only dismisses the loading dialog.
     */
    private void addCameraByService(final String device_id, final String nickname, final String camera_pwd) {
        //获取数据版本号
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).addCamera(new AddCameraHeader(ct, familyId, roomId, device_id, "4", nickname, camera_pwd, dataVersion)).enqueue(new retrofit2.Callback<AddCameraEntity>() {
            @Override
            public void onResponse(Call<AddCameraEntity> call, Response<AddCameraEntity> response) {
                if (response.isSuccessful()) {
                    AddCameraEntity addCameraEntity = response.body();
                    if (1 == addCameraEntity.getCode()) {
                        AddCameraEntity.DataBean data = addCameraEntity.getData();
                        List<Room> roomList = DataSupport.findAll(Room.class);
                        String floorID = "";
                        // The loop does not break, so when several rooms share the id the last
                        // one's floor wins. With no match, floorID stays "".
                        for (int i = 0; i < roomList.size(); i++) {
                            String roomidid = roomList.get(i).getRoom_id();
                            if (roomId.equals(roomidid)) {
                                floorID = roomList.get(i).getFloor_id();
                            }
                        }
                        //存入数据库
                        Device device = new Device(familyId, data.getHost_code(), data.getNickname()
                                , data.getDevice_type(), "0", "", data.getDevice_address(), data.getDevice_id()
                                , floorID, roomId, data.getCamera_pwd(),"0");
                        // The local row is saved before the version is updated. If saving throws,
                        // the old data version remains stored.
                        device.save();
                        SP_Utils.saveString("dataVersion", data.getData_version());
                        // Despite the method's name, this shows the success dialog; its OK button
                        // finishes the activity.
                        failed("添加成功");
                    } else if (-2 == addCameraEntity.getCode()) {
                        setToken(nickname, camera_pwd, device_id, 1);
                    } else if (10010 == addCameraEntity.getCode()) {
                        updataData();
                    } else {
                        MsgType.showMsg(ct, addCameraEntity.getCode());
                    }
                }
                dialog_add_device.dismiss();
            }

            @Override
            public void onFailure(Call<AddCameraEntity> call, Throwable t) {
                dialog_add_device.dismiss();
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);

            }
        });
    }

    /**
     * 更新家庭同步
     */
    private void updataData() {
        // Rebuilds the whole local cache from a nested floor → room → device response. Each device
        // takes its floor id from the enclosing floor bean and its room id from the enclosing room
        // bean. Hosts come from the separate msg list.
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId)).enqueue(new retrofit2.Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()) {
                    UpdataDataEntity updataDataEntity = response.body();
                    if (1 == updataDataEntity.getCode()) {
                        List<UpdataDataEntity.DataBean> data = updataDataEntity.getData();
                        //楼层表
                        List<Floor> floorList = new ArrayList<Floor>();
                        //房间表
                        List<Room> roomList = new ArrayList<Room>();
                        //设备表
                        List<Device> deviceList = new ArrayList<Device>();
                        //数据拼接起来，然后存入数据库
                        for (int i = 0; i < data.size(); i++) {
                            //楼层数据
                            UpdataDataEntity.DataBean dataBean = data.get(i);
                            Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                            floorList.add(floor);

                            //房间数据
                            List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                            for (int j = 0; j < roomInfo.size(); j++) {
                                UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                                Room room = new Room(familyId, roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id()
                                        , roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                                roomList.add(room);


                                //设备数据
                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                                for (int k = 0; k < deviceInfo.size(); k++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);
                                    Device device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname()
                                            , deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(), deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(), deviceInfoBean.getDevice_id()
                                            , dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(),"0");
                                    deviceList.add(device);
                                }
                            }
                        }
                        List<Host> hostList = new ArrayList<>();

                        List<UpdataDataEntity.MsgBean> msgBeanList = updataDataEntity.getMsg();
                        for(int i=0;i<msgBeanList.size();i++) {
                            UpdataDataEntity.MsgBean msgBean = msgBeanList.get(i);
                            Host msg = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                            hostList.add(msg);
                        }
                        //存入数据库
                        DataSupport.deleteAll(Host.class);
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);
                        DataSupport.saveAll(hostList);
                        DataSupport.saveAll(floorList);
                        DataSupport.saveAll(roomList);
                        DataSupport.saveAll(deviceList);
                        //保存最新的数据版本号
                        SP_Utils.saveString("dataVersion", updataDataEntity.getFamily_data_version());


                    } else if (-2 == updataDataEntity.getCode()) {
                        // After a token refresh, count 2 retries this resync. No camera arguments
                        // are needed.
                        setToken("", "", "", 2);
                    } else {
                        MsgType.showMsg(ct, updataDataEntity.getCode());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                // 如果这个接口失败了的话，则不做任何处理
            }
        });
    }

    /**
     * 刷新token
     */
    private void setToken(final String nickname, final String camera_pwd, final String device_id, final int count) {
        // count picks the call to repeat after a refresh: 1 retries addCameraByService, and 2
        // retries updataData. Any other value does nothing on success. Its parameter order
        // (nickname, pwd, id) differs from addCameraByService, and the switch reorders them back.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        addCameraByService(device_id, nickname, camera_pwd);
                        break;
                    case 2:
                        updataData();
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    private void failed(String err){
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(err);
        // The OK button both closes the dialog and finishes the activity, ending the add flow.
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }

    private void requestLocationPermission() {
        // 申请定位权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d("Ferris", "Ferris + shouldShowRequestPermission true");
            // Both branches make the same request with code 1; only the log differs. The outcome
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * On API 23+ without camera permission, it requests it with code 2 and returns; the grant then
     * opens the scanner from onRequestPermissionsResult. Otherwise it opens CaptureActivity
     * directly with request code 0x11111.
     */
    private void requestCameraPermission() {
        boolean moreThanM = false;
        boolean permission_camera = false;
        if (Build.VERSION.SDK_INT >= 23) {
            moreThanM = true;
        }
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            permission_camera = true;
        }
        if (moreThanM && permission_camera) {
            // 申请相机权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Log.d("Ferris", "Ferris + shouldShowRequestPermission true");
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CAMERA}, 2);
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CAMERA}, 2);
            }
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0x11111);
    }

    /**
     * Requests storage with code 3 when needed. Below API 23, or once granted, it continues to
     * checkOnBindAndRemind.
     */
    private void requestStoragePermission() {
        boolean moreThanM = false;
        boolean permission_storage = false;
        if (Build.VERSION.SDK_INT >= 23) {
            moreThanM = true;
        }
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permission_storage = true;
        }
        if (moreThanM && permission_storage) {
            // 申请存储权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("Ferris", "Ferris + shouldShowRequestPermission true");
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
            return;
        }
        checkOnBindAndRemind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one-permission results count as granted. An empty grantResults array, as from a
        // cancelled request, falls to the denial toasts.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                startConfig();
            } else if (requestCode == 2) {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 0x11111);
            } else if (requestCode == 3) {
                checkOnBindAndRemind();
            }
        } else {
            if (requestCode == 1) {
                toast(getString(R.string.HZKLtoast_permission_location_forbidden));
            } else if (requestCode == 2) {
                toast(getString(R.string.HZKLtoast_permission_camera_forbidden));
            } else if (requestCode == 3) {
                toast(getString(R.string.HZKLtoast_permission_storage_forbidden));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parses the scanned serial. For "SN:ABC123,SC:x", the part before the comma is split on
        // ':' to give "ABC123". For "ABC123:T1" with no comma, sn becomes "ABC123" and devType
        // becomes "T1".
        if (requestCode == 0x11111 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            String sn = "";
            if (scanResult.contains(",")) {
                String[] snParts = scanResult.split(",")[0].split(":");
                if (snParts.length > 1) {
                    sn = snParts[1];
                }
            } else if (scanResult.contains(":")) {
                sn = scanResult.split(":")[0];
                devType = scanResult.split(":")[1];
            }
            //防止sn 出问题
            if (sn == null || sn.length() == 15 || scanResult.indexOf("}") < scanResult.indexOf(":") + 1) {
            } else {
                sn = scanResult.substring(scanResult.indexOf(":") + 1, scanResult.indexOf("}"));
            }
            binding.edSn.setText(sn);
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The timeout, the SDK broadcast of SSID and password, and the local search all start
     * together. Whichever comes first, search success, search failure or progressRun, calls
     * stopConfig to end the other two.
     */
    private void startConfig() {
        binding.queryLoad.setStart(getString(R.string.HZKLwifi_config_loading));
        binding.probar.setVisibility(View.VISIBLE);
        // Quotes are stripped because getSSID returns the name wrapped in them, and the SDK needs
        // the bare name. The serial is upper-cased before it is passed to the SDK.
        String ssid = mWifiInfo.getSSID().replaceAll("\"", "");
        String psd = binding.edWifiPsw.getText().toString();
        String deviceId = binding.edSn.getText().toString().toUpperCase();
        getWifiCapabilities(ssid);
        mHandler.postDelayed(progressRun, CONFIG_WIFI_TIMEOUT_TIME);
        LCOpenSDK_ConfigWifi.configWifiStart(deviceId, ssid, psd, "", LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, true, 11000, 1);
        searchDevice(CONFIG_SEARCH_DEVICE_TIME);

    }

    private void stopConfig() {
        // Removing the runnable first means no late timeout toast appears after a search result
        // has already ended configuration.
        mHandler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();
        Business.getInstance().stopSearchDevice();
    }

    /**
     * Returns the capabilities string of the first scan result whose unquoted SSID matches. It
     * returns that only when the currently connected network has the same name; otherwise it
     * returns null.
     */
    private String getWifiCapabilities(String ssid) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String pro = null;
        ScanResult resultProbe = null;

        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getSSID() != null && info.getSSID().replaceAll("\"", "").equals(ssid)) {
                List<ScanResult> listResult = wifiManager.getScanResults();
                if (listResult != null) {
                    for (ScanResult result : listResult) {
                        if (result.SSID.replaceAll("\"", "").equals(ssid)) {
                            resultProbe = result;
                            break;
                        }
                    }
                    pro = resultProbe != null ? resultProbe.capabilities : null;
                }
            }
        }

        return pro;
    }

    /**
     * Negative what values mean failure: -2 becomes "device not found", and any other negative
     * becomes "StartSearchDevices failed". Zero or positive is success, with msg.obj passed
     * through. Reposting to mHandler keeps all the UI handling in one switch.
     */
    private void searchDevice(int timeOut) {
        String id = binding.edSn.getText().toString();
        Business.getInstance().searchDevice(id, timeOut, new Handler() {
            public void handleMessage(android.os.Message msg) {
                Log.i("TAG", "searchDevice-" + msg.what);
                if (msg.what < 0) {
                    if (msg.what == -2) {
                        mHandler.obtainMessage(DEVICE_SEARCH_FAILED, "device not found").sendToTarget();
                    } else
                        mHandler.obtainMessage(DEVICE_SEARCH_FAILED, "StartSearchDevices failed").sendToTarget();
                } else {
                    mHandler.obtainMessage(DEVICE_SEARCH_SUCCESS, msg.obj).sendToTarget();
                }
            }
        });
    }
}
