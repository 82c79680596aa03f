/*
 * Lets the user name a device identified by the long address passed in the launching intent, pick
 * a room, and then either register the device with the server or delete it over the TCP socket.
 * initView reads the intent extras, and onClick sends each tap to one of two paths. The add path
 * checks the name and room, calls deviceAddRoom, saves the returned Device locally and finishes
 * with a result tagged "add"; before retrying, it may first refresh the token or rebuild the local
 * tables through updataData. The delete path sends a packet through the Netty client, and the
 * reply comes back through the callback field `call`, which is registered in setContentLayout and
 * unregistered in onDestroy.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.DeviceAddRoomHeader;
import com.zendavo.nullewbd.net.head.UpdataDataHeader;
import com.zendavo.nullewbd.net.response.DeviceAddRoomEntity;
import com.zendavo.nullewbd.net.response.UpdataDataEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.zendavo.nullewbd.view.AbnormalDialog3;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddZigbeeInfoActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler = new Handler();
    private AbnormalDialog1.Builder abuilder;
    private String hostCode;

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private LinearLayout ll_name;
    private LinearLayout ll_room;
    private TextView tv_name;
    private TextView tv_room;
    private TextView tv_id;
    /**
     * Set only in onActivityResult, and only when the returned id matches a locally stored Room;
     * it stays null until then, so the add button is refused with a "choose a room" toast.
     */
    private String roomCode;
    private String deviceAddress;
    private String deviceType;
    private String deviceSmallType;
    private String familyId;
    /**
     * Comes from the intent and is reused widely: it is shown in tv_id, used as the name dialog's
     * title, sent (the part before the first "_") in the delete packet, and echoed back in both
     * result intents.
     */
    String longAddress;
    private Button bt_del;

    /**
     * Receives parsed packets from the application-wide dispatcher while this screen is
     * registered; only frame type 182, the same type delDevice sends, is acted on.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onChange(int arg0) {

        }

        @Override
        public void onData(PackageModel model) {
            if (model.getFrameType()== 182){
                byte[] data = model.getData();
                // The first data byte is a status read as a signed byte, so the values compared
                // below are negative.
                byte sn = data[0];
                // runOnUiThread keeps the toasts, setResult and finish on the main thread,
                // whichever thread delivers the packet.
                runOnUiThread(() -> {
                    if ((int)sn==-1){
                        CustomToast.INSTANCE.showToast(ct, "删除失败");
                    }else if ((int)sn==-2){
                        CustomToast.INSTANCE.showToast(ct, "请先解除联动绑定,再做删除");
                    }else if ((int)sn==-16){
                        CustomToast.INSTANCE.showToast(ct, "超时");
                    }else {
                        CustomToast.INSTANCE.showToast(ct, "删除成功");
                        Intent intent = new Intent();
                        intent.putExtra("where","del");
                        intent.putExtra("longAddress",longAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    }});
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.addzigbeeinfo_activity);
        TitleUtils.setStatusTextColor(true, this);
        // Registration here must stay paired with the unRegister in onDestroy, or the dispatcher
        // keeps a reference to a finished activity.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_add = findViewById(R.id.rl_add);
        ll_name = findViewById(R.id.ll_name);
        ll_room = findViewById(R.id.ll_room);
        tv_name = findViewById(R.id.tv_name);
        tv_room = findViewById(R.id.tv_room);
        tv_id = findViewById(R.id.tv_id);
        bt_del = findViewById(R.id.bt_del);
        // Falls back to an empty string when no family has been stored; the value is sent as-is in
        // both server requests.
        familyId = SP_Utils.getString("familyId", "");
        hostCode = getIntent().getStringExtra("hostCode");
        longAddress = getIntent().getStringExtra("longAddress");
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        deviceType = getIntent().getStringExtra("deviceType");
        deviceSmallType = getIntent().getStringExtra("deviceSmallType");

        tv_id.setText(longAddress);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_room.setOnClickListener(this);
        bt_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                showDialog1();
                break;
            case R.id.ll_room:
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(new Intent(ct, SetRoomActivity.class),1);
                break;
            case R.id.rl_add:
                // The name is checked before the room, so with both missing only the name toast
                // shows.
                String deviceName = tv_name.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    CustomToast.INSTANCE.showToast(ct, "请先设置设备名称");
                    return;
                }
                if (TextUtils.isEmpty(roomCode)) {
                    CustomToast.INSTANCE.showToast(ct, "请选择房间");
                    return;
                }
                // The loading dialog is dismissed at the top of deviceAddRoom's callbacks, so the
                // token-refresh and data-refresh retries run without it.
                showLoadingDialog();
                deviceAddRoom(deviceName);
                break;
            case R.id.bt_del:
                showDialog();
                break;
        }
    }
    /**
     * The button labelled cancel is wired as the positive button and only dismisses; the button
     * labelled confirm is the negative one and triggers delDevice.
     */
    private void showDialog() {
        AbnormalDialog3.Builder builder = new AbnormalDialog3.Builder(ct);
        builder.setSet("确认删除");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delDevice();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Runs on the network executor so the socket send stays off the main thread; nothing here
     * waits for a reply, which arrives later in call.onData.
     */
    private void delDevice() {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hostCode);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(0xC000);
                model.setFrameType(182);
                model.setPort(0x08);
                model.setDeviceAddress(0);
                // Only the text before the first "_" is sent, for example "ABC_1" becomes "ABC"; a
                // value with no "_" is sent whole.
                model.setLongAddress(longAddress.split("_")[0]);
                model.setDeviceType(0x50);
                byte[] data = new byte[0];
                model.setData(data);
                byte[] bytes = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(bytes,  Constants.TCP_URL);
            }
        });
    }
    /**
     * The entered name lives only in tv_name until the add button is tapped; confirming an empty
     * input clears the label, and the add check then rejects it.
     */
    private void showDialog1() {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout editText = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        EditText vetry = editText.findViewById(R.id.input);
        abuilder.setContentView(editText);
        abuilder.setSet("请输入设备名称");
        abuilder.setTitle(longAddress);
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String trim = vetry.getText().toString().trim();
                tv_name.setText(trim);
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned code is trimmed and looked up in the local Room table; if no room
            // matches, both roomCode and the label keep their previous values.
            String room_code = data.getExtras().getString("roomCode").trim();
            if (!TextUtils.isEmpty(room_code)) {
                List<Room> rooms = DataSupport.findAll(Room.class);
                for (int i = 0; i < rooms.size(); i++) {
                    String room_id = rooms.get(i).getRoom_id();
                    // The loop does not stop at the first hit, so if several rooms share an id,
                    // the last match wins.
                    if (room_id.equals(room_code)) {
                        roomCode = room_code;
                        String room_name = rooms.get(i).getRoom_name();
                        tv_room.setText(room_name);
                    }
                }
            }
        }
    }

    /**
     * Sends the device identity, the chosen room and name, and the stored data version. Code 1
     * means saved; -2 refreshes the token and retries through setToken(…, 2); 10010 rebuilds local
     * data through updataData, which then calls this method again; any other code is shown through
     * MsgType.
     */
    private void deviceAddRoom(String deviceName) {
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).deviceAddRoom(new DeviceAddRoomHeader(ct, familyId, hostCode, longAddress, deviceAddress, deviceType, deviceSmallType, roomCode, deviceName, dataVersion)).enqueue(new Callback<DeviceAddRoomEntity>() {
            @Override
            public void onResponse(Call<DeviceAddRoomEntity> call, Response<DeviceAddRoomEntity> response) {
                dismissLoadingDialog();
                if (response.isSuccessful()) {
                    DeviceAddRoomEntity entity = response.body();
                    int code = entity.getCode();
                    if (1 == code) {
                        DeviceAddRoomEntity.DataBean dataBean = entity.getData();
                        String s = "";
                        // The floor is taken from the local room row for roomCode and stays "" if
                        // that room is no longer stored.
                        List<Room> rooms = DataSupport.findAll(Room.class);
                        for (int i = 0; i < rooms.size(); i++) {
                            String room_id = rooms.get(i).getRoom_id();
                            if (roomCode.equals(room_id)) {
                                s = rooms.get(i).getFloor_id();
                            }
                        }
                        // The identity fields come from the server response rather than from the
                        // intent; the name, floor and room are local, and the last two fields are
                        // fixed at "" and "0".
                        Device device = new Device(familyId, dataBean.getHost_code(), deviceName, dataBean.getDevice_type(), dataBean.getDevice_small_type(), dataBean.getShort_address(), dataBean.getDevice_address(), dataBean.getDevice_id(), s, roomCode, "", "0");
                        device.save();
                        String data_version = dataBean.getData_version();
                        // The new data version is stored so the next server request sends it.
                        SP_Utils.saveString("dataVersion", data_version);
                        Intent intent = new Intent();
                        intent.putExtra("where","add");
                        intent.putExtra("longAddress",longAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (-2 == code) {
                        setToken(deviceName, 2);
                    } else if (10010 == code) {
                        updataData(deviceName);
                    } else {
                        MsgType.showMsg(ct, code);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceAddRoomEntity> call, Throwable t) {
                dismissLoadingDialog();
                // On a network failure the user sees only a dialog; the screen stays open, so the
                // add can be retried.
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    /**
     * Fetches the family's whole floor → room → device tree plus its host list and flattens it
     * into four lists. The lists are built first and the tables replaced afterwards, then the add
     * is retried with the same name.
     */
    private void updataData(String deviceName) {
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId)).enqueue(new Callback<UpdataDataEntity>() {
            @Override
            public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                if (response.isSuccessful()) {
                    UpdataDataEntity entity = response.body();
                    int code = entity.getCode();
                    if (1 == code) {
                        List<UpdataDataEntity.DataBean> data = entity.getData();
                        List<Floor> floors = new ArrayList<>();
                        List<Room> rooms = new ArrayList<>();
                        List<Device> devices = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            UpdataDataEntity.DataBean dataBean = data.get(i);
                            Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                            floors.add(floor);
                            List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                            for (int j = 0; j < roomInfo.size(); j++) {
                                UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                                Room room = new Room(familyId, roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id(), roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                                rooms.add(room);
                                List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                                for (int k = 0; k < deviceInfo.size(); k++) {
                                    UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);
                                    // The floor id comes from the enclosing floor bean and the
                                    // room id from the enclosing room bean, not from the device
                                    // bean.
                                    Device device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(), deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(), deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(), deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(), "0");
                                    devices.add(device);
                                }
                            }
                        }
                        List<Host> mhosts = new ArrayList<>();
                        List<UpdataDataEntity.MsgBean> msg = entity.getMsg();
                        for (int i = 0; i < msg.size(); i++) {
                            UpdataDataEntity.MsgBean msgBean = msg.get(i);
                            Host myhost = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                            mhosts.add(myhost);
                        }
                        // All four tables are emptied without filtering by familyId, so afterwards
                        // the local store holds only the data just fetched for this family.
                        DataSupport.deleteAll(Host.class);
                        DataSupport.deleteAll(Floor.class);
                        DataSupport.deleteAll(Room.class);
                        DataSupport.deleteAll(Device.class);
                        DataSupport.saveAll(mhosts);
                        DataSupport.saveAll(floors);
                        DataSupport.saveAll(rooms);
                        DataSupport.saveAll(devices);
                        // The family data version is stored before the retry, so deviceAddRoom
                        // sends the fresh version.
                        SP_Utils.saveString("dataVersion", entity.getFamily_data_version());
                        deviceAddRoom(deviceName);
                    } else if (-2 == code) {
                        setToken(deviceName, 3);
                    } else {
                        MsgType.showMsg(ct, code);
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                // No loading dialog is dismissed here because deviceAddRoom already dismissed it
                // before this call.
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    /**
     * 刷新token
     *
     * @param which 操作
     */
    private void setToken(String deviceName, int which) {
        // After a successful refresh, which = 2 retries deviceAddRoom and which = 3 retries
        // updataData; any other value does nothing. A failed refresh only shows the network error
        // dialog.
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (which) {
                    case 2:
                        deviceAddRoom(deviceName);
                        break;
                    case 3:
                        updataData(deviceName);
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops delete replies from reaching this activity after it is gone.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
