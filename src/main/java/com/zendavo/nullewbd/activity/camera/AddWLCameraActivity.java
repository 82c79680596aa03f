/*
 * Offers further ways to add a camera: a manual form, a camera screen from another package, and
 * VoiceWifiActivity. The manual form checks that nickname, serial number and verification code are
 * non-empty, then sends them with the saved room id, family id and dataVersion. On success the new
 * camera is saved as a local Device and the stored dataVersion is replaced. Code 10010 makes
 * updataData rebuild all local Host, Floor, Room and Device rows from the server, and -2 refreshes
 * the token and repeats the failed request through setToken. Every outcome is shown through
 * failed, whose dialog closes the activity only after the success message.
 */
package com.zendavo.nullewbd.activity.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.wifisetting.VoiceWifiActivity;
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
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.DialogUtils;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddWLCameraActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_sd;
    private RelativeLayout rl_jyw;
    private RelativeLayout rl_wifi;
    /**
     * Read once in initView and used by addCamera, updataData and the rows they save. Changes made
     * in SP_Utils while this screen is open are not seen.
     */
    private String roomId;
    private String familyId;
    /**
     * Replaced on every call to failed; each call builds and shows a new dialog.
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_wlcamera_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_sd = (RelativeLayout) findViewById(R.id.rl_sd);
        this.rl_jyw = (RelativeLayout) findViewById(R.id.rl_jyw);
        this.rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
        roomId = SP_Utils.getString("roomId", "");
        familyId = SP_Utils.getString("familyId", "");
    }

    @Override
    public void initData() {
        this.rl_back.setOnClickListener(this);
        this.rl_sd.setOnClickListener(this);
        this.rl_jyw.setOnClickListener(this);
        this.rl_wifi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_sd:
                showDeviceAddDialog();
                break;
            case R.id.rl_jyw:
                // Fully qualified because another AddCameraActivity exists in this activity's own
                // package; the simple name would resolve to that one.
                startActivity(new Intent(ct, com.ht.vedio.AddCameraActivity.class));
                break;
            case R.id.rl_wifi:
                startActivity(new Intent(ct, VoiceWifiActivity.class));
                break;
        }
    }

    /**
     * Fields are checked in order (nickname, serial number, verification code) and only the first
     * empty one is reported. Note that addCamera takes the verification code before the address,
     * unlike this callback's parameter order.
     */
    private void showDeviceAddDialog() {
        DialogUtils dialogUtils = new DialogUtils(ct);
        dialogUtils.setClicklistener(new DialogUtils.ClickListenerInterface() {
            @Override
            public void doConfirm(String camera_name, String device_address, String verfiycode) {
                if (TextUtils.isEmpty(camera_name)) {
                    failed("请输入昵称");
                } else if (TextUtils.isEmpty(device_address)) {
                    failed("请输入序列号");
                } else if (TextUtils.isEmpty(verfiycode)) {
                    failed("请输入验证码");
                } else {
                    addCamera(camera_name, verfiycode, device_address);
                }
            }

            @Override
            public void doCancel() {
                // Cancel only closes the form; nothing is sent.
                dialogUtils.dismiss();
            }
        });
        dialogUtils.show();
    }

    //添加摄像机
    private void addCamera(String camera_name, String verfiycode, String device_address) {
        // The last saved data version is sent with the request; on success it is replaced by
        // data_version from the response, and after a resync by family_data_version.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        // AddCameraHeader receives the address before the fixed "6", then nickname, code and data
        // version, in the order its constructor takes them.
        ApiService.newInstance(ct).addCamera(new AddCameraHeader(ct, familyId, roomId, device_address, "6", camera_name, verfiycode, dataVersion))
                .enqueue(new Callback<AddCameraEntity>() {
                    @Override
                    public void onResponse(Call<AddCameraEntity> call, Response<AddCameraEntity> response) {
                        if (response.isSuccessful()) {
                            AddCameraEntity body = response.body();
                            if (1 == body.getCode()) {
                                //存摄像机
                                AddCameraEntity.DataBean data = body.getData();
                                // Finds the floor of the current room by scanning every local
                                // Room. If several rows share the room id, the last one wins; if
                                // none match, floor_id stays "". Example: rows (r1,f1) and (r2,f2)
                                // with roomId r2 give floor_id f2.
                                List<Room> rooms = DataSupport.findAll(Room.class);
                                String floor_id = "";
                                for (int i = 0; i < rooms.size(); i++) {
                                    String room_id = rooms.get(i).getRoom_id();
                                    if (roomId.equals(room_id)) {
                                        floor_id = rooms.get(i).getFloor_id();
                                    }
                                }
                                // Fields not in the response are filled with the fixed values "0",
                                // "" and "0" shown here; the room id is the one read in initView,
                                // not one from the response.
                                new Device(familyId, data.getHost_code(), data.getNickname(), data.getDevice_type(), "0", "", data.getDevice_address(), data.getDevice_id(), floor_id, roomId, data.getCamera_pwd(), "0").save();
                                SP_Utils.saveString("dataVersion", data.getData_version());
                                // The success message goes through failed as well; that dialog
                                // finishes the activity when this exact text is confirmed.
                                failed("添加成功");
                            } else if (-2 == body.getCode()) {
                                // The original inputs are kept so that the retry after a refresh
                                // sends the same request again.
                                setToken(camera_name, verfiycode , device_address , 1);
                            } else if (10010 == body.getCode()) {
                                // After the resync, addCamera is not called again from here, so
                                // the camera is added only if the form is confirmed again.
                                updataData();
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddCameraEntity> call, Throwable t) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);

                    }
                });
    }

    //更新数据
    private void updataData() {
        ApiService.newInstance(ct).updataData(new UpdataDataHeader(ct, familyId))
                .enqueue(new Callback<UpdataDataEntity>() {
                    @Override
                    public void onResponse(Call<UpdataDataEntity> call, Response<UpdataDataEntity> response) {
                        if (response.isSuccessful()) {
                            UpdataDataEntity body = response.body();
                            if (1 == body.getCode()) {
                                List<UpdataDataEntity.DataBean> data = body.getData();
                                //楼信息
                                List<Floor> floors = new ArrayList<>();
                                //房间信息
                                List<Room> roomInfos = new ArrayList<>();
                                //设备信息
                                List<Device> deviceInfos = new ArrayList<>();
                                // Flattens the floor → room → device tree. Each Device takes its
                                // floor id from the enclosing floor entry and its room id from the
                                // enclosing room. Example: one floor with two rooms of three
                                // devices each yields 1 Floor, 2 Room and 6 Device rows.
                                for (int i = 0; i < data.size(); i++) {
                                    UpdataDataEntity.DataBean dataBean = data.get(i);
                                    Floor floor = new Floor(familyId, dataBean.getFloor_id(), dataBean.getFloor_name());
                                    floors.add(floor);
                                    List<UpdataDataEntity.DataBean.RoomInfoBean> roomInfo = dataBean.getRoomInfo();
                                    for (int j = 0; j < roomInfo.size(); j++) {
                                        UpdataDataEntity.DataBean.RoomInfoBean roomInfoBean = roomInfo.get(j);
                                        Room room = new Room(familyId, roomInfoBean.getFloor_id(), roomInfoBean.getRoom_id(), roomInfoBean.getRoom_name(), roomInfoBean.getRoom_ico());
                                        roomInfos.add(room);
                                        List<UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean> deviceInfo = roomInfoBean.getDeviceInfo();
                                        for (int k = 0; k < deviceInfo.size(); k++) {
                                            UpdataDataEntity.DataBean.RoomInfoBean.DeviceInfoBean deviceInfoBean = deviceInfo.get(k);
                                            Device device = new Device(familyId, deviceInfoBean.getHost_code(), deviceInfoBean.getNickname(), deviceInfoBean.getDevice_type(), deviceInfoBean.getDevice_small_type(), deviceInfoBean.getShort_address(), deviceInfoBean.getDevice_address(), deviceInfoBean.getDevice_id(), dataBean.getFloor_id(), roomInfoBean.getRoom_id(), deviceInfoBean.getCamera_pwd(), "0");
                                            deviceInfos.add(device);
                                        }
                                    }
                                }
                                //主机信息
                                List<Host> hostInfos = new ArrayList<>();
                                // Hosts come from the separate msg list, not from the floor tree.
                                List<UpdataDataEntity.MsgBean> msg = body.getMsg();
                                for (int i = 0; i < msg.size(); i++) {
                                    UpdataDataEntity.MsgBean msgBean = msg.get(i);
                                    Host host = new Host(familyId, msgBean.getHost_code(), msgBean.getHost_name(), msgBean.getHost_type());
                                    hostInfos.add(host);
                                }
                                //先删除数据，在存数据
                                DataSupport.deleteAll(Host.class);
                                DataSupport.deleteAll(Floor.class);
                                DataSupport.deleteAll(Room.class);
                                DataSupport.deleteAll(Device.class);
                                DataSupport.saveAll(hostInfos);
                                DataSupport.saveAll(floors);
                                DataSupport.saveAll(roomInfos);
                                DataSupport.saveAll(deviceInfos);
                                // Saved last, so the new version is recorded only once all four
                                // saveAll calls have returned.
                                SP_Utils.saveString("dataVersion", body.getFamily_data_version());
                            } else if (-2 == body.getCode()) {
                                // Empty strings are enough here because count 2 ignores the form
                                // values and only calls updataData.
                                setToken("" , "" , "" , 2);
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdataDataEntity> call, Throwable t) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);

                    }
                });
    }

    /**
     * count 1 repeats addCamera with the captured form values and count 2 repeats updataData;
     * other values do nothing. A failed refresh only shows the network error dialog.
     */
    private void setToken(final String camera_name, final String verfiycode ,final String device_address, final int count) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        addCamera(camera_name, verfiycode , device_address);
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

    /**
     * Shows err as the title of a one-button dialog used for validation errors and for the success
     * message.
     */
    private void failed(final String err) {
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the exact text passed on the success path in addCamera closes the activity;
                // any other message just dismisses the dialog.
                if ("添加成功".equals(err)) {
                    finish();
                }
            }
        });
        errbuilder.create().show();
    }
}
