/*
 * Edits the execution flag of one linkage binding and writes it back to the gateway. The binding's
 * identity and its 21-byte execution block arrive as string extras in setContentLayout, and the
 * switch shows and edits byte 0. tv_save runs send on the network executor. The reply comes back
 * through the shared MyCallBack registration, which is made in setContentLayout and removed in
 * onDestroy. A 0xA8 or 0xE4 frame closes the loading dialog and decides success.
 */
package com.zendavo.nullewbd.activity.security;

import android.view.View;
import android.widget.RelativeLayout;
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

/**
 * 一条联动绑定的执行设置：执行块第 0 字节为 1 时触发后执行情景，0 时不执行。
 * 保存时按原绑定的内容改写执行块，以修改帧发给网关（射频 0xE4，其余 0xA8），成功后返回 RESULT_OK。
 */
public class SetSecurityExecutionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_save;
    private SwitchView1 sw_execution;
    private String hostId, deviceAddress, lonAddress, type, bindPosition, position, index, value;
    /**
     * Fixed at 21 entries: send appends all of them whatever the incoming list held, so missing
     * values go out as 0.
     */
    private int[] execution = new int[21];

    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int state) {
            // State 2 is the only state acted on here; it is reported as the gateway being powered
            // off or offline.
            if (state == 2) {
                runOnUiThread(() -> CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线"));
            }
        }

        @Override
        public void onData(PackageModel model) {
            // Any frame of either modify type is taken as this screen's reply; nothing matches it
            // to the request that was sent.
            if (model.getFrameType() == 0xa8 || model.getFrameType() == 0xe4) {
                byte status = model.getData()[0];
                // Posted to the main thread so the dialog, toast and finish run there, whichever
                // thread delivers the packet.
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    // Only a status byte of 0xFF (-1 as a signed byte) counts as failure; any
                    // other value is success and returns RESULT_OK to the caller.
                    if (status == -1) {
                        CustomToast.INSTANCE.showToast(ct, "修改失败");
                    } else {
                        CustomToast.INSTANCE.showToast(ct, "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.set_security_execution_activity);
        TitleUtils.setStatusTextColor(true, this);
        hostId = getIntent().getStringExtra("hostId");
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        lonAddress = getIntent().getStringExtra("lonAddress");
        type = getIntent().getStringExtra("type");
        bindPosition = getIntent().getStringExtra("bindPosition");
        position = getIntent().getStringExtra("position");
        index = getIntent().getStringExtra("index");
        value = getIntent().getStringExtra("value");
        // 执行块是以逗号结尾的 21 个无符号字节，如 "1,0,...,0,"
        String[] split = getIntent().getStringExtra("execution").split(",");
        // String.split drops the empty piece after the final comma, so "1,0,...,0," yields 21
        // values; a shorter list leaves the rest at 0 and extra values are ignored.
        for (int i = 0; i < split.length && i < execution.length; i++) {
            execution[i] = Integer.parseInt(split[i]);
        }
        // Registered here and removed in onDestroy, so replies reach this screen for its whole
        // lifetime.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_save = findViewById(R.id.tv_save);
        sw_execution = findViewById(R.id.sw_execution);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Only a value of exactly 1 shows as on; any other value shows off and is saved back as 0.
        sw_execution.setOpened(execution[0] == 1);
        // Toggling only changes the switch; nothing is sent until tv_save.
        sw_execution.setOnStateChangedListener(new SwitchView1.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView1 view) {
                sw_execution.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView1 view) {
                sw_execution.setOpened(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_save:
                // Only byte 0 is rewritten; bytes 1 to 20 go back unchanged.
                execution[0] = sw_execution.isOpened() ? 1 : 0;
                showLoadingDialog();
                AppExecutors.getInstance().networkIO().execute(this::send);
                break;
        }
    }

    /**
     * 射频：{绑定位置, 情景位置, 射频序号} + 执行块（24 字节）；
     * 其余：{绑定位置, 情景位置, 类型 2, 短地址 2, 长地址 8, index, value 2} + 执行块（38 字节）
     */
    private void send() {
        PackageModel dataModel = new PackageModel();
        dataModel.setDeviceId(hostId);
        dataModel.setUserId(SP_Utils.getString("usercode", ""));
        dataModel.setHeadType(0xc000);
        dataModel.setDeviceAddress(0);
        dataModel.setDeviceType(0x50);
        byte[] head;
        // Type "171" takes the short form, where lonAddress holds a single number: bindPosition
        // "2", position "5" and lonAddress "3" give head {2, 5, 3}, and 24 bytes in all with the
        // execution block.
        if ("171".equals(type)) {
            dataModel.setFrameType(0xe4);
            dataModel.setPort(0x26);
            head = new byte[]{(byte) Integer.parseInt(bindPosition), (byte) Integer.parseInt(position),
                    (byte) Integer.parseInt(lonAddress)};
        } else {
            dataModel.setFrameType(0xa8);
            dataModel.setPort(0x8);
            byte[] typeBytes = PackageParse.convertInt2(Integer.parseInt(type));
            byte[] addressBytes = PackageParse.convertInt2(Integer.parseInt(deviceAddress));
            byte[] valueBytes = PackageParse.convertInt2(Integer.parseInt(value));
            // Only the part of lonAddress before the first "_" is used, as colon-separated decimal
            // bytes: "1:2:3:4:5:6:7:8_1" fills head[6..13] with 1 to 8. It must have at most eight
            // parts, and fewer parts leave the remaining bytes 0.
            String[] serial = lonAddress.split("_")[0].split(":");
            head = new byte[17];
            head[0] = (byte) Integer.parseInt(bindPosition);
            head[1] = (byte) Integer.parseInt(position);
            head[2] = typeBytes[0];
            head[3] = typeBytes[1];
            head[4] = addressBytes[0];
            head[5] = addressBytes[1];
            for (int i = 0; i < serial.length; i++) {
                // The cast keeps the low 8 bits, so "255" is sent as 0xFF.
                head[6 + i] = (byte) Integer.parseInt(serial[i]);
            }
            head[14] = (byte) Integer.parseInt(index);
            head[15] = valueBytes[0];
            head[16] = valueBytes[1];
        }
        byte[] data = new byte[head.length + execution.length];
        System.arraycopy(head, 0, data, 0, head.length);
        for (int i = 0; i < execution.length; i++) {
            data[head.length + i] = (byte) execution[i];
        }
        dataModel.setData(data);
        NettyClientManager.manager().sendMsg(PackageParse.initPackageWithModel(dataModel), Constants.TCP_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
