/*
 * Edits two linkage settings of one security device: a delay picked on a six-step seek bar and an
 * on/off link switch. On start it queries the device with frame type 3 on port 38, and the reply
 * sets the seek bar, the switch and the matching fields. Save sends frame type 6 on port 38 with
 * the two bytes [delay, link]. A reply whose first byte is 1 shows success and closes the screen,
 * and any other reply shows failure. Both requests build a PackageModel from the intent extras on
 * the network executor and send it through the Netty client. Replies arrive through a callback
 * that is registered in initView and removed in onDestroy.
 */
package com.zendavo.nullewbd.activity.security;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.view.SwitchView1;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class SetSecurityDataActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_save;
    SeekBar seek_body_infrared;
    SwitchView1 sw_link;
    //联动时间
    int timeDelay;
    //连动受否打开 0关闭 1打开
    int linkMark;

    private LoadingDailog dialog;

    private int mDeviceAddress; //设备短地址
    private String mDeviceId;
    private String mLongAddress; //设备长地址
    private String mType;
    private String mDeviceType; //设备类型

    @Override
    public void setContentLayout() {
        setContentView(R.layout.set_security_data_activity);
        TitleUtils.setStatusTextColor(true, this);
        Intent intent = getIntent();
        // SecurityActivity passes the short address as a decimal string.
        mDeviceAddress = Integer.parseInt(intent.getStringExtra("deviceAddress"));
        mLongAddress = intent.getStringExtra("longAddress");
        mDeviceId = intent.getStringExtra("deviceId");
        mType = intent.getStringExtra("type");
        // Parsed with Integer.parseInt on every request, so it must hold a decimal integer string.
        mDeviceType = intent.getStringExtra("deviceType");
    }

    @Override
    public void initView() {
        sw_link = (SwitchView1) findViewById(R.id.sw_link);
        // linkMark follows the switch, 1 for on and 0 for off, and becomes the second byte of the
        // save payload.
        sw_link.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView1 view) {
                linkMark = 1;
                view.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView1 view) {
                linkMark = 0;
                view.setOpened(false);
            }
        });

        seek_body_infrared = (SeekBar) findViewById(R.id.seek_body_infrared);
        seek_body_infrared.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Maps seek-bar steps 0 to 5 to delays 1, 5, 10, 30, 60 and 120. The value changes
            // only when the touch is released, so a query reply or a drag must set timeDelay
            // before save sends it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    timeDelay = 1;
                } else if (progress == 1) {
                    timeDelay = 5;
                } else if (progress == 2) {
                    timeDelay = 10;
                } else if (progress == 3) {
                    timeDelay = 30;
                } else if (progress == 4) {
                    timeDelay = 60;
                } else if (progress == 5) {
                    timeDelay = 120;
                }
            }
        });
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_save.setOnClickListener(this);
        rl_back.setOnClickListener(this);

        // From here until onDestroy, every packet the application hands to MyCallBack reaches
        // call.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initData() {
        findDevice();
    }

    public void findDevice() {
        // For a query, the loading dialog is dismissed only when a frame-type-3 reply is handled.
        showLoadingDialog();
        Log.i("TAG", "SetSecurityDataActivity-findDevice");
        AppExecutors.getInstance().networkIO().execute(() -> {
            // A query carries a single zero byte, and the device's settings come back in the
            // reply.
            byte[] data = new byte[]{0x00};
            PackageModel model = new PackageModel();
            model.setDeviceId(mDeviceId);
            String user_id = SP_Utils.getString("usercode", "");
            model.setUserId(user_id);
            model.setHeadType(49152);
            // Frame type 3 marks a query, and onData treats an incoming frame type 3 as its reply.
            model.setFrameType(3);
            model.setData(data);
            model.setPort(38);
            model.setDeviceAddress(mDeviceAddress);
            model.setLongAddress(mLongAddress);
            model.setDeviceType(Integer.parseInt(mDeviceType));
            //将model转换为原始包
            byte[] send = PackageParse.initPackageWithModel(model);
            //发送数据
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    /**
     * Same packet as findDevice, except that it uses frame type 6 and the caller's payload and
     * port.
     */
    public void sendOrder(byte[] data, int port) {
        showLoadingDialog();
        Log.i("TAG", "SetSecurityDataActivity-sendOrder");
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(mDeviceId);
            String user_id = SP_Utils.getString("usercode", "");
            model.setUserId(user_id);
            model.setHeadType(49152);
            model.setFrameType(6);
            model.setData(data);
            model.setPort(port);
            model.setDeviceAddress(mDeviceAddress);
            model.setLongAddress(mLongAddress);
            model.setDeviceType(Integer.parseInt(mDeviceType));
            //将model转换为原始包
            byte[] send = PackageParse.initPackageWithModel(model);
            //发送数据
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    /**
     * Sorts replies by frame type: 3 fills in the settings, 6 reports the result of a save, and 4
     * is only logged.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {

        @Override
        public void onData(PackageModel message) {
            Log.i("TAG", "message.getFrameType()-" + message.getFrameType());
            if (3 == message.getFrameType()) {
                byte[] data = message.getData();
                for (int i = 0; i < data.length; i++) {
                    Log.i("TAG", "return-data-" + i + "/" + data[i]);
                }
                // The reverse of the seek-bar mapping, so a delay byte of 30 sets progress 3. A
                // byte outside the six values leaves progress at 0, but timeDelay still takes the
                // raw byte, so a reply of 45 shows step 0 and saves 45 unless the bar is moved.
                int body = 0;
                if (data[0] == 1) {
                    body = 0;
                } else if (data[0] == 5) {
                    body = 1;
                } else if (data[0] == 10) {
                    body = 2;
                } else if (data[0] == 30) {
                    body = 3;
                } else if (data[0] == 60) {
                    body = 4;
                } else if (data[0] == 120) {
                    body = 5;
                }
                timeDelay = data[0];
                seek_body_infrared.setProgress(body);

                // Only 1 shows the switch as on, but linkMark copies the raw byte, so a later save
                // sends back whatever the device reported.
                if (data[1] == 1) {
                    sw_link.setOpened(true);
                } else {
                    sw_link.setOpened(false);
                }

                linkMark = data[1];
                dismissLoadingDialog();
            } else if (6 == message.getFrameType()) {
                Log.i("TAG", "message.getFrameType()-6");
                // A first data byte of 1 means the save succeeded. The toast and the close are
                // posted to the UI thread.
                if (message.getData()[0] == 1) {
                    runOnUiThread(() -> {
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        finish();
                    });
                } else {
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        CustomToast.INSTANCE.showToast(ct, "失败");
                    });
                }
            } else if (4 == message.getFrameType()) {
                Log.i("TAG", "message.getFrameType()-4");
                //无需操作
            }
        }

        @Override
        public void onChange(int state) {
            // Posts to the UI thread. State 2 reports the host as powered off or offline, 3
            // reports failure and 4 reports success. Any other state shows nothing.
            runOnUiThread(() -> {
                switch (state) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save: {
                // Each int is cast to one byte, so a delay of 30 with the link on sends {30, 1}.
                // This is the same layout the query reply is read with.
                byte[] data = new byte[]{(byte) timeDelay, (byte) linkMark};
                sendOrder(data, 38);
                break;
            }
            case R.id.rl_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes call from MyCallBack, so later packets no longer reach this finished screen's
        // views.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
