/*
 * Adds a P2P camera to the current room. initData registers this activity with BridgeService and
 * starts the service. Search results arrive through callBackSearchResultData and fill a
 * SearchListAdapter; tapping a row copies its camera id into the serial field. The add button
 * checks the name and serial, then calls ApiService.addCamera with device type "6", the password,
 * the family and room ids, and the stored data version. On code 1 it saves a local Device with the
 * room's floor, stores the new data version and shows a dialog whose OK closes the screen.
 */
package com.ht.vedio;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.ipcamera.demo.adapter.SearchListAdapter;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.AddCameraHeader;
import com.zendavo.nullewbd.net.response.AddCameraEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import org.litepal.crud.DataSupport;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 局域网添加 P2P 摄像头：BridgeService 报来的局域网里的摄像头列在下面，点一行填入它的 ID；
 * 输入昵称和密码后以类型 "6" 加到当前房间（camera/add_camera.do），成功后存入本地设备表。
 */
public class AddCameraActivity extends BaseActivity implements BridgeService.AddCameraInterface {

    private EditText etName;
    private EditText etUid;
    private EditText etPwd;
    private ListView listView;
    private SearchListAdapter listAdapter;
    /**
     * Both ids are read once in initView from SP_Utils and are an empty string when nothing is
     * saved.
     */
    private String roomId;
    private String familyId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.vedio_add_camera_activity);
    }

    @Override
    public void initView() {
        etName = findViewById(R.id.et_camera_name);
        etUid = findViewById(R.id.et_device_address);
        etPwd = findViewById(R.id.et_verify_code);
        listView = findViewById(R.id.lv_vedio);
        roomId = SP_Utils.getString("roomId", "");
        familyId = SP_Utils.getString("familyId", "");
    }

    @Override
    public void initData() {
        findViewById(R.id.tv_vedio_back).setOnClickListener(v -> finish());
        listAdapter = new SearchListAdapter(ct);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows for which the adapter gives no map are skipped. The cameraid value is cast
                // to String and fills the serial field.
                Map<String, Object> item = listAdapter.getItemContent(position);
                if (item != null) {
                    etUid.setText((String) item.get("cameraid"));
                }
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            String uid = etUid.getText().toString().trim();
            // The password is optional. Only name and serial are checked, in that order, so an
            // empty name is reported before an empty serial.
            String pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                failed("请输入昵称");
            } else if (TextUtils.isEmpty(uid)) {
                failed("请输入序列号");
            } else {
                addCamera(name, pwd, uid);
            }
        });
        // The interface is set before the service starts, so results reported right after start
        // reach this screen. onDestroy sets it back to null.
        BridgeService.setAddCameraInterface(this);
        startService(new Intent(ct, BridgeService.class));
    }

    @Override
    protected void onDestroy() {
        BridgeService.setAddCameraInterface(null);
        super.onDestroy();
    }

    /**
     * 局域网搜索结果（在 SDK 的线程里回调）
     */
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        // A redraw is posted only when AddCamera returns true. The notify runs through
        // runOnUiThread so the ListView is changed on the main thread.
        if (listAdapter.AddCamera(strMac, strName, strDeviceID)) {
            runOnUiThread(() -> listAdapter.notifyDataSetChanged());
        }
    }

    private void addCamera(String camera_name, String verfiycode, String device_address) {
        // The stored data version is sent with the request, and on success the version returned by
        // the server replaces it.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).addCamera(new AddCameraHeader(ct, familyId, roomId, device_address, "6", camera_name, verfiycode, dataVersion))
                .enqueue(new Callback<AddCameraEntity>() {
                    @Override
                    public void onResponse(Call<AddCameraEntity> call, Response<AddCameraEntity> response) {
                        // Only a successful HTTP response is handled. In it, code 1 means the
                        // camera was added, and any other code goes to MsgType.showMsg for its
                        // message.
                        if (response.isSuccessful()) {
                            AddCameraEntity body = response.body();
                            if (1 == body.getCode()) {
                                AddCameraEntity.DataBean data = body.getData();
                                List<Room> rooms = DataSupport.findAll(Room.class);
                                String floor_id = "";
                                // Finds the floor of the current room among all saved rooms. With
                                // no match floor_id stays empty; if several rooms match, the last
                                // one wins.
                                for (int i = 0; i < rooms.size(); i++) {
                                    if (roomId.equals(rooms.get(i).getRoom_id())) {
                                        floor_id = rooms.get(i).getFloor_id();
                                    }
                                }
                                // The local record combines the fields returned by the server
                                // (host code, nickname, type, address, device id, camera password)
                                // with the family, floor and room known here.
                                new Device(familyId, data.getHost_code(), data.getNickname(), data.getDevice_type(), "0", "", data.getDevice_address(), data.getDevice_id(), floor_id, roomId, data.getCamera_pwd(), "0").save();
                                SP_Utils.saveString("dataVersion", data.getData_version());
                                // failed is the general message dialog. Passing exactly 添加成功 makes
                                // its OK button also finish the screen.
                                failed("添加成功");
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddCameraEntity> call, Throwable t) {
                        // A network or conversion failure shows the failure dialog, which only
                        // dismisses itself.
                        failed("添加失败");

                    }
                });
    }

    // 提示框；标题为“添加成功”时确定后关闭界面
    private void failed(final String err) {
        // The title text alone decides the OK action: any title other than 添加成功 only dismisses the
        // dialog.
        ErrorDialog.Builder errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("添加成功".equals(err)) {
                    finish();
                }
            }
        });
        errbuilder.create().show();
    }
}
