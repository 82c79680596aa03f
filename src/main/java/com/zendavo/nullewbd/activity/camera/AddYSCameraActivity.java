/*
 * Registers a camera in two stages and reports every outcome through the same dialog. The first
 * stage is a blocking EZOpenSDK add on the network executor. The second is an asynchronous
 * Retrofit call to the app server, made only if the first stage threw no BaseException. A server
 * code of 1 writes a local Device row and stores the new dataVersion, and -2 refreshes the access
 * token and resends the same request. Success is also shown through failed(), which closes the
 * screen only for the success title.
 */
package com.zendavo.nullewbd.activity.camera;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AddCameraHeader;
import com.zendavo.nullewbd.net.response.AddCameraEntity;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import org.litepal.crud.DataSupport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加萤石摄像头：输入昵称、序列号和验证码。先用 extra "ezToken" 把摄像头加到萤石账户，
 * 再以类型 "5" 加到当前房间（camera/add_camera.do），成功后存入本地设备表。
 */
public class AddYSCameraActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_camera_name;
    private EditText et_device_address;
    private EditText et_verify_code;
    private TextView tv_add;
    /**
     * Comes from the launching intent. initData also saves it under "ezToken", where
     * EZRealPlayActivity later reads it for EZUIKit.
     */
    private String ezToken;
    /**
     * roomId and familyId are read once in initView, so a room or family switch made while this
     * screen is open is not picked up.
     */
    private String roomId;
    private String familyId;
    /**
     * A new builder replaces this one on every call to failed().
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_yscamera_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        et_camera_name = findViewById(R.id.et_camera_name);
        et_device_address = findViewById(R.id.et_device_address);
        et_verify_code = findViewById(R.id.et_verify_code);
        tv_add = findViewById(R.id.tv_add);
        ezToken = getIntent().getStringExtra("ezToken");
        roomId = SP_Utils.getString("roomId", "");
        familyId = SP_Utils.getString("familyId", "");
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        SP_Utils.saveString("ezToken", ezToken);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // Inputs are trimmed, so a field holding only whitespace counts as empty and fails
                // validation.
                String camera_name = et_camera_name.getText().toString().trim();
                String device_address = et_device_address.getText().toString().trim();
                String verfiycode = et_verify_code.getText().toString().trim();
                // Fields are checked in the order name, serial, code, and only the first empty one
                // is reported.
                if (TextUtils.isEmpty(camera_name)) {
                    failed("请输入昵称");
                } else if (TextUtils.isEmpty(device_address)) {
                    failed("请输入序列号");
                } else if (TextUtils.isEmpty(verfiycode)) {
                    failed("请输入验证码");
                } else {
                    addYSDevice(camera_name, device_address, verfiycode);
                }
                break;
        }
    }

    //加到萤石账户
    private void addYSDevice(final String camera_name, final String device_address, final String verfiycode) {
        // The loading dialog stays up until the background call finishes and posts back to the UI
        // thread.
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                String err = null;
                try {
                    // The token is set on the shared SDK instance right before the add. Only a
                    // BaseException is caught, and its error code is put into the message.
                    EZOpenSDK sdk = EZOpenSDK.getInstance();
                    sdk.setAccessToken(ezToken);
                    sdk.addDevice(device_address, verfiycode);
                } catch (BaseException e) {
                    err = "添加失败（" + e.getErrorCode() + "）";
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final String error = err;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (error == null) {
                            // The arguments are passed as name, code, serial to match addCamera's
                            // parameter order, which differs from addYSDevice's.
                            addCamera(camera_name, verfiycode, device_address);
                        } else {
                            failed(error);
                        }
                    }
                });
            }
        });
    }

    //添加摄像机
    private void addCamera(final String camera_name, final String verfiycode, final String device_address) {
        // The stored dataVersion is sent with the request, and the version returned on success
        // replaces it.
        String dataVersion = SP_Utils.getString("dataVersion", "");
        ApiService.newInstance(ct).addCamera(new AddCameraHeader(ct, familyId, roomId, device_address, "5", camera_name, verfiycode, dataVersion))
                .enqueue(new Callback<AddCameraEntity>() {
                    @Override
                    public void onResponse(Call<AddCameraEntity> call, Response<AddCameraEntity> response) {
                        if (response.isSuccessful()) {
                            AddCameraEntity body = response.body();
                            // Code 1 saves the camera, -2 triggers a token refresh, and any other
                            // code is turned into a message by MsgType.
                            if (1 == body.getCode()) {
                                AddCameraEntity.DataBean data = body.getData();
                                // Scans all local rooms for the current room to find its floor. If
                                // none matches, floor_id stays empty; if several match, the last
                                // one wins.
                                List<Room> rooms = DataSupport.findAll(Room.class);
                                String floor_id = "";
                                for (int i = 0; i < rooms.size(); i++) {
                                    if (roomId.equals(rooms.get(i).getRoom_id())) {
                                        floor_id = rooms.get(i).getFloor_id();
                                    }
                                }
                                // Saves the values the server returned, not the typed ones, so the
                                // local row follows the server's nickname, address and password.
                                new Device(familyId, data.getHost_code(), data.getNickname(), data.getDevice_type(), "0", "", data.getDevice_address(), data.getDevice_id(), floor_id, roomId, data.getCamera_pwd(), "0").save();
                                SP_Utils.saveString("dataVersion", data.getData_version());
                                // Success goes through failed() because its dialog finishes the
                                // activity only for this exact title.
                                failed("添加成功");
                            } else if (-2 == body.getCode()) {
                                // Each -2 refreshes the token and resends the same arguments, so a
                                // server that keeps answering -2 keeps causing refreshes.
                                new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
                                    @Override
                                    public void onSuccess() {
                                        addCamera(camera_name, verfiycode, device_address);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                                    }
                                }).refreshAccessToken();
                            } else {
                                MsgType.showMsg(ct, body.getCode());
                            }
                        } else {
                            TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                        }
                    }

                    @Override
                    public void onFailure(Call<AddCameraEntity> call, Throwable t) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    /**
     * 提示框；标题为“添加成功”时确定后关闭界面
     */
    private void failed(final String err) {
        // err is both the title and the test for closing the screen, so the success string here
        // must stay identical to the one passed in addCamera.
        errbuilder = new ErrorDialog.Builder(ct);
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
