/*
 * Adds a camera to the user's family and room, with an optional initialisation step first.
 * onCreate takes one of two routes. If an 8-character code was passed in, it goes straight to
 * online polling. If a DeviceInitInfo was passed in instead, it first initialises the device,
 * retrying in another mode on failure. Every SDK and timer result is routed as a message code
 * through mHandler. That handler chains init success into checkOnline polling under a 60-second
 * timeout, and then into unbinding and the server add call. The add call may refresh the token or
 * resync the local database before the activity finishes.
 */
package com.zendavo.nullewbd.activity.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.activity.device.lccamera.business.util.TaskPoolHelper;
import com.zendavo.nullewbd.activity.device.lccamera.common.CommonTitle;
import com.zendavo.nullewbd.activity.device.lccamera.common.ProgressDialog;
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
import com.zendavo.nullewbd.zxing.view.ErrorDialog;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.media.DeviceInitInfo;

import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitDeviceActivity extends BaseActivity {

    private String TAG = "LCOpenSDK_Demo_InitDeviceActivity";
    /**
     * Mode values passed to initDevice. The method only tests for INITMODE_UNICAST, so any other
     * value takes the key-dialog branch.
     */
    private final int INITMODE_UNICAST = 0;
    private final int INITMODE_MULTICAST = 1;
    /**
     * Message codes for mHandler. Background handlers and dialog buttons post these, and
     * mHandler's switch turns each one into the next step of the flow.
     */
    private final int ON_LINE_SUCCESS = 17;
    private final int ON_LINE_FAILED = 18;
    private final int ADD_DEVICE_SUCCESS = 19;
    private final int DEVICE_INIT_SUCCESS = 24;
    private final int DEVICE_INIT_FAILED = 25;
    private final int DEVICE_INIT_BY_IP_FAILED = 26;
    private final int CHECK_DEVICE_ONLINE = 27;
    private final int DEVICE_SEARCH_SUCCESS = 28;
    private final int DEVICE_SEARCH_FAILED = 29;
    private final int ON_LINE_TIMEOUT = 30;
    /**
     * Milliseconds the online polling may run after init succeeds (60000 ms = 60 s) before
     * ON_LINE_TIMEOUT is posted.
     */
    private static final int CHECK_ONLINE_TIMEOUT = 60000;
    private ProgressDialog mProgressDialog;
    /**
     * The code passed in by the caller. Only a value of exactly 8 characters counts: it skips
     * initialisation and is sent to the server as the camera password.
     */
    private String devSc = "";
    private String devId = "";
    private String devName = "";
    /**
     * The key shared across the whole flow. The init dialog, the unbind prompt and the code path
     * in ON_LINE_SUCCESS all write it, and unBindDeviceInfo reads it when it calls
     * addCameraByService.
     */
    private String key = "";
    private DeviceInitInfo deviceInitInfo = null;
    /**
     * Starts in the multicast mode. DEVICE_INIT_FAILED and DEVICE_INIT_BY_IP_FAILED switch it so a
     * failed attempt is retried in the other mode.
     */
    private int curInitMode = INITMODE_MULTICAST;
    /**
     * Cleared by the timeout runnable so that a device still reporting offline stops re-queuing
     * CHECK_DEVICE_ONLINE.
     */
    private boolean isCheckOnline = true;
    /**
     * Marks that one unicast init has already failed, so the next DEVICE_INIT_BY_IP_FAILED ends
     * the flow instead of retrying again.
     */
    private boolean isSecondInitByIP = false;
    private ErrorDialog.Builder errbuilder;
    private CommonTitle mCommonTitle;
    private String roomId;
    private String familyId;
    private LoadingDailog dialog_add_device;
    /**
     * Kept so that ON_LINE_SUCCESS and ON_LINE_FAILED can cancel the pending timeout before it
     * fires.
     */
    private Runnable mOnlineTimeout;


    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hzkl_init_device_activity);

        mCommonTitle = (CommonTitle) findViewById(R.id.title);
        mCommonTitle.initView(R.drawable.hzkl_title_btn_back, 0, R.string.HZKLdevices_add_name);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        finish();
                        break;
                }
            }
        });
        // All four extras are read here. devSc decides the route below, and deviceInitInfo is
        // needed only for the init route.
        mProgressDialog = findViewById(R.id.query_load);
        devId = getIntent().getStringExtra("devId");
        deviceInitInfo = (DeviceInitInfo) getIntent().getSerializableExtra("DeviceInitInfo");
        devSc = getIntent().getStringExtra("devSc");
        devName = getIntent().getStringExtra("devName");
        // With an 8-character code the device is assumed ready, so polling starts at once.
        // Otherwise initialisation must succeed first. If neither extra is usable, nothing starts
        // and only the title bar works.
        if ((devSc != null) && (devSc.length() == 8)) {
            Log.e(TAG, " SC_initDevice, devSc : " + devSc);
            mProgressDialog.setStart(getResources().getString(R.string.HZKLchecking_device_online));
            checkOnline();
        } else {
            Log.i("TAG", "initView-else");
            if (deviceInitInfo != null) {
                Log.d(TAG, "initDevice");
                mProgressDialog.setStart(getResources().getString(R.string.HZKLinit_devices));
                initDevice(deviceInitInfo, curInitMode);
            }
        }
        // Loading dialog that both onResponse and onFailure of addCameraByService dismiss.
        dialog_add_device = new LoadingDailog(this);
        dialog_add_device.setTimeOutState(false);
    }

    @Override
    public void setContentLayout() {

    }

    @Override
    public void initData() {
        // Family and room the camera is attached to. addCameraByService sends them to the server,
        // and updataData stamps familyId on every row it rebuilds.
        roomId = SP_Utils.getString("roomId", "");
        familyId = SP_Utils.getString("familyId", "");
    }

    /**
     * Starts device initialisation and reports the outcome to mHandler as DEVICE_INIT_SUCCESS,
     * DEVICE_INIT_FAILED or DEVICE_INIT_BY_IP_FAILED. The unicast branch initialises by MAC with
     * the current key. The other branch chooses by deviceInitInfo.mStatus: status 0 needs no key,
     * while status 1 and other values ask for one first.
     */
    public void initDevice(final DeviceInitInfo deviceInitInfo, int initMode) {
        Log.i("TAG","initDevice-initMode-" + initMode);
            if (initMode == INITMODE_UNICAST) {
                Business.getInstance().initDevice(deviceInitInfo.mMac, key, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // onDestroy sets mHandler to null, so an SDK result arriving after the
                        // activity is gone is dropped here.
                        if (mHandler == null) return;
                        String tips = (String) msg.obj;
                        if (msg.what == 0) {
                            mHandler.obtainMessage(DEVICE_INIT_SUCCESS, tips).sendToTarget();
                        } else {
                            // A unicast failure has its own code, so mHandler can retry once
                            // before giving up (see DEVICE_INIT_BY_IP_FAILED).
                            mHandler.obtainMessage(DEVICE_INIT_BY_IP_FAILED, tips).sendToTarget();
                        }
                    }
                });
            } else {
                // Copies of the status and dialog field, captured because the click listener below
                // reads them later.
                final EditText et = new EditText(this);
                final String curDevId = devId;
                final int status = deviceInitInfo.mStatus;
                // Status 0 skips both the dialog and SDK init. The key is cleared so the later
                // bind sends an empty password.
                if (deviceInitInfo.mStatus == 0) {
                    Business.getInstance();
                    key = "";
                    mHandler.obtainMessage(DEVICE_INIT_SUCCESS, "inner, go bind without key").sendToTarget();
                } else {
                    // Only the hint differs between status 1 and the other non-zero statuses. What
                    // happens on confirm depends on status in the listener below.
                    if (deviceInitInfo.mStatus == 1) {
                        et.setHint(getString(R.string.HZKLtoast_adddevice_input_device_key_to_init));
                    } else {
                        et.setHint(getString(R.string.HZKLtoast_adddevice_input_device_key_after_init));
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.alarm_message_keyinput_dialog_title)
                            .setIcon(android.R.drawable.ic_dialog_info).setView(et)
                            .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    key = et.getText().toString();
                                    Log.i("TAG", "onClick-keyInput-" + status);
                                    // Status 2 and other non-1 statuses only record the key and
                                    // move on. Status 0 cannot reach this point because it
                                    // returned early above, and a status other than 0, 1 or 2
                                    // posts nothing here.
                                    if (status == 0 || status == 2) {
                                        Business.getInstance();
                                        mHandler.obtainMessage(DEVICE_INIT_SUCCESS, "Inner, go bind with key").sendToTarget();
                                    } else if (status == 1) {
                                        // Status 1 runs SDK init with the typed key. A failure
                                        // here posts DEVICE_INIT_FAILED, which in the multicast
                                        // mode triggers a retry in unicast mode.
                                        Business.getInstance().initDevice(deviceInitInfo.mMac, key, new Handler() {

                                            @Override
                                            public void handleMessage(Message msg) {
                                                if (mHandler == null) return;
                                                String tips = (String) msg.obj;
                                                if (msg.what == 0) {
                                                    mHandler.obtainMessage(DEVICE_INIT_SUCCESS, tips).sendToTarget();
                                                } else {
                                                    mHandler.obtainMessage(DEVICE_INIT_FAILED, tips).sendToTarget();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton(R.string.dialog_nagative, new DialogInterface.OnClickListener() {

                                // Cancelling is treated as an init failure, so mHandler's normal
                                // failure path decides whether to retry or stop.
                                public void onClick(DialogInterface dialog, int i) {
                                    mHandler.obtainMessage(DEVICE_INIT_FAILED, "Init has been cancelled").sendToTarget();
                                }
                            }).create();
                    // Keeps the dialog open on stray taps, so the flow always continues through
                    // one of the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
    }

    public void checkPwdValidity(final String devId, final String ip, final int port, final String key, final Handler handler) {
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("real") {

            @Override
            public void run() {
                if (Business.getInstance().checkPwdValidity(devId, ip, port, key) == 0) {
                    handler.obtainMessage(DEVICE_INIT_SUCCESS, "checkPwdValidity success").sendToTarget();
                } else {
                    handler.obtainMessage(DEVICE_INIT_FAILED, "checkPwdValidity failed").sendToTarget();
                }
            }
        });
    }

    /**
     * Asks the SDK to unbind devId, then chooses how to add the camera from the returned text.
     * "Auth" adds it with the current key. "RegCode" first asks the user for a key. Any other
     * success adds it with an empty key. A failure only shows a toast.
     */
    private void unBindDeviceInfo() {
        Business.getInstance();
        Business.getInstance().unBindDeviceInfo(devId, new Handler() {
            public void handleMessage(android.os.Message msg) {
                String tips = (String) msg.obj;
                if (msg.what == 0) {
                    // The checks run in order, so a text containing both "Auth" and "RegCode"
                    // takes the Auth branch.
                    if (tips.contains("Auth")) {
                        addCameraByService(devId, devName, key);
                    } else if (tips.contains("RegCode")) {
                        final EditText et = new EditText(InitDeviceActivity.this);
                        final AlertDialog dialog = new AlertDialog.Builder(InitDeviceActivity.this)
                                .setTitle(R.string.alarm_message_keyinput_dialog_title)
                                .setIcon(android.R.drawable.ic_dialog_info).setView(et)
                                .setPositiveButton(R.string.dialog_positive,
                                        null)
                                .setNegativeButton(R.string.dialog_nagative, null)
                                .create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // The positive listener is replaced after show(), so that clicking with
                        // empty input keeps the dialog open instead of letting AlertDialog close
                        // it.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (TextUtils.isEmpty(et.getText())) {
                                            toast("Input can't be empty");
                                        } else {
                                            key = et.getText().toString();
                                            addCameraByService(devId, devName, key);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    } else {
                        // Clears any earlier key so no stale value is sent.
                        key = "";
                        addCameraByService(devId, devName, key);
                    }
                } else {
                    // The flow stops here and the progress dialog is left as it was.
                    toast("unBindDeviceInfo failed");
                    Log.d(TAG, tips);
                }
            }
        });
    }

    /**
     * 添加摄像头
     */
    private void addCameraByService(final String deviceId, final String deviceName, String cameraPwd) {
        // Sends the locally stored data version with the add request. Code 10010 in the reply
        // leads to a full resync through updataData, which rewrites that stored version.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).addCamera(new AddCameraHeader(ct, familyId, roomId, deviceId, "4",
                        deviceName, cameraPwd, dataVersion))
                .enqueue(new Callback<AddCameraEntity>() {
                    @Override
                    public void onResponse(Call<AddCameraEntity> call, Response<AddCameraEntity> response) {
                        if (response.isSuccessful()) {
                            AddCameraEntity body = response.body();
                            // Reply code 1 saves the device locally and closes the screen. Code -2
                            // refreshes the token and retries this call with the same arguments.
                            // Code 10010 resyncs the local database. Any other code is passed to
                            // MsgType.showMsg.
                            if (1 == body.getCode()) {
                                AddCameraEntity.DataBean data = body.getData();
                                List<Room> roomList = DataSupport.findAll(Room.class);
                                String floor_id = "";
                                // Finds the floor of the current room in the local Room table, and
                                // the last matching row wins. For example, rooms A on floor 1 and
                                // B on floor 2 with roomId B give floor_id 2. No match leaves it
                                // empty.
                                for (int i = 0; i < roomList.size(); i++) {
                                    String room_id = roomList.get(i).getRoom_id();
                                    if (roomId.equals(room_id)) {
                                        floor_id = roomList.get(i).getFloor_id();
                                    }
                                }
                                // Builds the local row from the server reply, using fixed "0" and
                                // "" for the two fields between device type and address.
                                Device device = new Device(
                                        familyId,
                                        data.getHost_code(), data.getNickname(), data.getDevice_type(),
                                        "0", "", data.getDevice_address(),
                                        data.getDevice_id(), floor_id, roomId, data.getCamera_pwd(), "0");
                                device.save();
                                // Stores the server's new data version so that the next request
                                // carries it.
                                SP_Utils.saveString("dataVersion", data.getData_version());
                                Toast.makeText(InitDeviceActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (-2 == body.getCode()) {
                                setToken(deviceName, cameraPwd, deviceId, 1);
                            } else if (10010 == body.getCode()) {
                                updataData();
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        }
                        // Runs after every response branch, including an unsuccessful HTTP status,
                        // which otherwise does nothing.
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
     * 更新服务器数据
     */
    private void updataData() {
        // Downloads the whole family layout and replaces the local Host, Floor, Room and Device
        // tables with it. A -2 reply refreshes the token and calls this method again.
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId))
                .enqueue(new Callback<UpdataDataEntity>() {
                    @Override
                    public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                        if (response.isSuccessful()) {
                            UpdataDataEntity body = response.body();
                            if (1 == body.getCode()) {
                                List<UpdataDataEntity.DataBean> data = body.getData();
                                List<Floor> floorList = new ArrayList<Floor>();
                                List<Room> roomList = new ArrayList<Room>();
                                List<Device> deviceList = new ArrayList<Device>();
                                // Flattens the nested reply into one list per table. Floors hold
                                // rooms and rooms hold devices, and each device takes its floor
                                // and room ids from its parents.
                                for (int i = 0; i < data.size(); i++) {
                                    UpdataDataEntity.DataBean dataBean = data.get(i);
                                    String floor_id = dataBean.getFloor_id();
                                    String floor_name = dataBean.getFloor_name();
                                    //楼层
                                    Floor floor = new Floor(familyId, floor_id, floor_name);
                                    floorList.add(floor);
                                    //房间
                                    List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                                    for (int j = 0; j < roomInfo.size(); j++) {
                                        UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                                        Room room = new Room(familyId,
                                                roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id(),
                                                roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                                        roomList.add(room);
                                        //设备
                                        List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                                        for (int k = 0; k < deviceInfo.size(); k++) {
                                            UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);
                                            Device device = new Device(
                                                    familyId,
                                                    deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(), deviceInfoBean.getDevice_type(),
                                                    deviceInfoBean.getDevice_small_type(), deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(),
                                                    deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(), "0");
                                            deviceList.add(device);
                                        }
                                    }
                                }
                                // Hosts come from the reply's msg list rather than from data.
                                List<Host> hostList = new ArrayList<Host>();
                                List<UpdataDataEntity.MsgBean> msgBean = body.getMsg();
                                for (int i = 0; i < msgBean.size(); i++) {
                                    UpdataDataEntity.MsgBean msg = msgBean.get(i);
                                    Host host = new Host(familyId, msg.getHost_code(), msg.getHost_name(), msg.getHost_type());
                                    hostList.add(host);
                                }
                                // All four tables are cleared before any list is saved, so the
                                // local database ends up holding only this reply's rows for every
                                // family, not just familyId.
                                DataSupport.deleteAll(Host.class);
                                DataSupport.deleteAll(Floor.class);
                                DataSupport.deleteAll(Room.class);
                                DataSupport.deleteAll(Device.class);
                                DataSupport.saveAll(hostList);
                                DataSupport.saveAll(floorList);
                                DataSupport.saveAll(roomList);
                                DataSupport.saveAll(deviceList);
                                // Stores the family data version only after the tables have been
                                // rewritten.
                                SP_Utils.saveString("dataVersion", body.getFamily_data_version());
                            } else if (-2 == body.getCode()) {
                                // The empty strings are ignored because count 2 makes setToken
                                // call updataData and not addCameraByService.
                                setToken("", "", "", 2);
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdataDataEntity> call, Throwable t) {

                    }
                });
    }


    /**
     * 刷新token
     */
    private void setToken(String deviceName, String cameraPwd, String deviceId, int count) {
        // Refreshes the access token, then repeats the call that was rejected. count 1 repeats
        // addCameraByService with the given arguments, count 2 repeats updataData, and any other
        // value does nothing. A failed refresh shows the network-error dialog.
        RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                //刷新token成功
                switch (count) {
                    case 1:
                        addCameraByService(deviceId, deviceName, cameraPwd);
                        break;
                    case 2:
                        updataData();
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        refreshTokenHelper.refreshAccessToken();
    }

    private void failed(String title) {
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(title);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().setCanceledOnTouchOutside(false);
        errbuilder.create().show();
    }

    /**
     * Asks the SDK once whether devId is online and turns the answer into an mHandler message.
     * Repeated polling comes from CHECK_DEVICE_ONLINE calling back into this method.
     */
    private void checkOnline() {
        Business.getInstance().checkOnline(devId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mHandler == null) return;
                // For result 0, retObject.resp is cast to DeviceOnline.Response, and only the
                // string "1" counts as online.
                final Business.RetObject retObject = (Business.RetObject) msg.obj;
                switch (msg.what) {
                    case 0:
                        DeviceOnline.Response checkResp = (DeviceOnline.Response) retObject.resp;
                        if (checkResp.data.onLine.equals("1")) {
                            toast("Online");
                            mHandler.obtainMessage(ON_LINE_SUCCESS).sendToTarget();
                        } else {
                            // An offline answer re-queues the check straight away, with no delay,
                            // until the timeout clears isCheckOnline.
                            if (isCheckOnline) {
                                Log.d(TAG, "onLine : " + checkResp.data.onLine);
                                mHandler.obtainMessage(CHECK_DEVICE_ONLINE).sendToTarget();
                            }
                        }
                        break;
                    // Codes -1000 and any other non-zero code both end polling as a failure, and
                    // -1000 only gets its own log line.
                    case -1000:
                        Log.e(TAG, "check_online_respond : -1000");
                        mHandler.obtainMessage(ON_LINE_FAILED).sendToTarget();
                        break;
                    default:
                        Log.e(TAG, "checkonline  :  " + msg.what);
                        mHandler.obtainMessage(ON_LINE_FAILED).sendToTarget();
                        break;
                }
            }
        });
    }

    /**
     * Main-thread state machine for the flow. Init success starts polling and the timeout, and an
     * online result leads to adding the camera. Init failures switch mode and retry, and online
     * failure or timeout shows a dialog that closes the screen.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_DEVICE_ONLINE:
                    checkOnline();
                    break;
                case ON_LINE_SUCCESS:
                    Log.d(TAG, "check_online_success");
                    // Cancels the 60-second timeout so it cannot fire after the device is already
                    // online.
                    mHandler.removeCallbacks(mOnlineTimeout);
                    // The code route sends devSc as the camera password directly. The init route
                    // unbinds first, and the key is settled in unBindDeviceInfo.
                    if ((devSc != null) && (devSc.length() == 8)) {
                        key = devSc;
                        addCameraByService(devId, devName, devSc);
                    } else {
                        unBindDeviceInfo();
                    }
                    mProgressDialog.setStart(getResources().getString(R.string.HZKLbinding_device));
                    break;
                case ON_LINE_FAILED:
                    Log.d(TAG, "check_online_failed");
                    mHandler.removeCallbacks(mOnlineTimeout);
                    toast("check_online_failed");
                    // Drops any already-queued check so polling stops before the dialog appears.
                    mHandler.removeMessages(CHECK_DEVICE_ONLINE);
                    mProgressDialog.setStop();
                    showTipDialog(getResources().getString(R.string.HZKLtoast_adddevice_check_online_failed));
                    break;
                case ON_LINE_TIMEOUT:
                    Log.d(TAG, "check_online_timeout");
                    toast("check_online_timeout");
                    // The runnable has already removed pending checks and cleared isCheckOnline.
                    // This removes any check posted in between.
                    mHandler.removeMessages(CHECK_DEVICE_ONLINE);
                    mProgressDialog.setStop();
                    showTipDialog(getResources().getString(R.string.HZKLtoast_adddevice_check_online_timeout));
                    break;
                case DEVICE_INIT_SUCCESS:
                    Log.d(TAG, "deviceInitSuccess");
                    toast("deviceInitSuccess!");
                    // Starts polling at once and the timeout in parallel, so the first one to
                    // finish decides the outcome.
                    mHandler.obtainMessage(CHECK_DEVICE_ONLINE).sendToTarget();
                    // The runnable is saved in mOnlineTimeout so that the success and failure
                    // cases can remove it.
                    mHandler.postDelayed(mOnlineTimeout = new Runnable() {
                        @Override
                        public void run() {
                            mHandler.removeMessages(CHECK_DEVICE_ONLINE);
                            mHandler.obtainMessage(ON_LINE_TIMEOUT).sendToTarget();
                            // A checkOnline reply still in flight will then not queue another
                            // poll.
                            isCheckOnline = false;
                            Log.d(TAG, "check online timeout");
                        }
                    }, CHECK_ONLINE_TIMEOUT);
                    mProgressDialog.setStart(getResources().getString(R.string.HZKLchecking_device_online));
                    break;
                case DEVICE_INIT_FAILED:
                    Log.i("TAG","DEVICE_INIT_FAILED");
                    // A failure in unicast mode only shows a toast and does not stop the progress
                    // dialog. A failure in the other mode switches to unicast and tries again with
                    // the same DeviceInitInfo.
                    if (curInitMode == INITMODE_UNICAST) {
                        toast("deviceInitFailed" + ": " + (String) msg.obj);
                    } else {
                        curInitMode = INITMODE_UNICAST;
                        if (deviceInitInfo != null) {
                            initDevice(deviceInitInfo, curInitMode);
                        }
                    }
                    break;
                case DEVICE_INIT_BY_IP_FAILED:
                    Log.i("TAG","DEVICE_INIT_BY_IP_FAILED");
                    // Unicast failures allow one retry. First failure: the flag is set and
                    // initDevice runs again in the still-unicast mode. Second failure: the state
                    // is reset, and a dialog that closes the screen is shown.
                    if (isSecondInitByIP) {
                        curInitMode = INITMODE_MULTICAST;
                        isSecondInitByIP = false;
                        toast("deviceInitByIPFailed" + ": " + (String) msg.obj);
                        mProgressDialog.setStop();
                        showTipDialog(getResources().getString(R.string.HZKLtoast_device_init_device_failed));
                    } else {
                        if (deviceInitInfo != null) {
                            isSecondInitByIP = true;
                            initDevice(deviceInitInfo, curInitMode);
                        }
                        // Set only after the retry has started, so the retry itself still runs in
                        // the unicast branch.
                        curInitMode = INITMODE_MULTICAST;
                    }
                    break;
                case ADD_DEVICE_SUCCESS:
                    mProgressDialog.setStop();
                    Log.d(TAG, "add_device_success");
                    addCameraByService(devId, devName, devSc);
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes queued messages and the pending timeout. Clearing mHandler makes the SDK
            // callbacks that check it ignore late results.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Error dialog for the online and init failures. Its only button closes the activity, so each
     * failure path ends the screen.
     */
    private void showTipDialog(String strMessage) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(strMessage).setNeutralButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
