/*
 * Loads one remote's infrared codes from the code library at start. Each key view is then mapped
 * through KEY_IDS and KEY_FIDS to a function id, which is looked up in the loaded keys. Its
 * comma-separated pulse list is parsed, and the frequency plus pulses are sent to the infrared
 * host over the TCP connection on a background thread. Results come back through the registered
 * MyApplication callback, which shows a toast for states 2, 3 and 4. Keys do nothing until the
 * library's answer has arrived.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import java.util.List;

/**
 * 电视 / 机顶盒 / 网络盒子（model 1-3）：按键按遥控器码库的 fid 取码，经红外主机发出（帧 2，端口 8）
 */
public class TVActivity extends BaseActivity implements View.OnClickListener {

    // 按键与码库 fid 一一对应
    private static final int[] KEY_IDS = {R.id.iv_power, R.id.iv_home, R.id.iv_home1, R.id.iv_mute, R.id.iv_menu,
            R.id.iv_back, R.id.iv_up, R.id.iv_left, R.id.iv_ok, R.id.iv_right, R.id.iv_down, R.id.tv_channelup,
            R.id.tv_channeldown, R.id.tv_back, R.id.tv_volumeup, R.id.tv_volumedown, R.id.tv_1, R.id.tv_2, R.id.tv_3,
            R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_0, R.id.iv_kt, R.id.iv_zt,
            R.id.iv_kj, R.id.tv_x, R.id.tv_j, R.id.tv_dw, R.id.tv_zb, R.id.tv_g, R.id.tv_yy, R.id.tv_xx, R.id.tv_srf,
            R.id.tv_hk, R.id.tv_bz, R.id.tv_cinemas, R.id.tv_sd, R.id.tv_sz};
    /**
     * Matched to KEY_IDS by index, and both arrays hold 42 entries: KEY_IDS[i] sends KEY_FIDS[i],
     * so iv_home and iv_home1 both send 136. Insert and remove entries in both arrays together.
     */
    private static final int[] KEY_FIDS = {1, 136, 136, 106, 45, 116, 46, 48, 42, 49, 47, 43, 44, 121, 50, 51, 61, 66,
            71, 76, 81, 86, 91, 96, 101, 56, 141, 166, 151, 10088, 10030, 1637, 221, 10195, 1262, 211, 1327, 2267,
            792, 0, 271, 437};

    private RelativeLayout rl_back;
    private int model;
    private String infraredCode, teleController;
    private String deviceType;
    private List<IrData.IrKey> keys;
    private int fre;
    private Vibrator vibrator;

    /**
     * Registered in setContentLayout and removed in onDestroy; onData is ignored, and only state
     * changes are shown.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel packageModel) {

        }

        @Override
        public void onChange(int typ) {
            // Switches to the UI thread before showing a toast; states other than 2, 3 and 4 show
            // nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (typ) {
                        case 2:
                            CustomToast.INSTANCE.showToast(ct, "红外不在线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "控制失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "控制成功");
                            break;
                    }
                }
            });
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tv);
        TitleUtils.setStatusTextColor(true, this);
        MyApplication.MyCallBack.getInstance().register(call);
        // The "model" extra must be a decimal string; a missing or non-numeric value makes
        // parseInt throw here.
        model = Integer.parseInt(getIntent().getStringExtra("model"));
        infraredCode = getIntent().getStringExtra("infraredCode");
        teleController = getIntent().getStringExtra("teleController");
        deviceType = getIntent().getStringExtra("type");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        // Save is hidden because this screen only sends codes.
        findViewById(R.id.tv_save).setVisibility(View.GONE);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the first code set of the answer is used: its frequency and key list drive every
        // later key press.
        KookongSDK.getIRDataById(teleController, model, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String s, IrDataList irDataList) {
                List<IrData> ir = irDataList.getIrDataList();
                fre = ir.get(0).fre;
                keys = ir.get(0).keys;
            }

            @Override
            public void onFail(Integer integer, String s) {
                // The two limit errors get fixed local texts, and any other failure shows the
                // SDK's own message. keys stays null, so the buttons remain inert.
                if (integer == -3) {
                    s = "下载的遥控器超过了套数限制";
                } else if (integer == -2) {
                    s = "设备总数超过了授权的额度";
                }
                TipsUtil.toast(getApplicationContext(), s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 码库数据到达之前不处理按键
        if (keys == null || keys.size() <= 0) {
            return;
        }
        // Vibrates before the lookup, so a key this remote lacks still buzzes and then shows the
        // unsupported toast.
        vibrator.vibrate(100);
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == v.getId()) {
                send(KEY_FIDS[i]);
                return;
            }
        }
    }

    private void send(int fid) {
        for (IrData.IrKey irKey : keys) {
            if (fid == irKey.fid) {
                String[] split = irKey.pulse.split(",");
                int[] pattern = new int[split.length];
                for (int j = 0; j < split.length; j++) {
                    try {
                        // An unparsable entry is logged and left as 0 in pattern rather than
                        // aborting the send.
                        pattern[j] = Integer.parseInt(split[j]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                checkInfrared(pattern);
                return;
            }
        }
        // Reached only when the remote's key list has no key with this fid.
        CustomToast.INSTANCE.showToast(ct, "当前遥控器不支持该按键");
    }

    // 数据：频率，再是每个脉冲值，各 4 字节大端
    private void checkInfrared(final int[] pattern) {
        // Built and sent on the network executor so that the socket write stays off the UI thread;
        // fre and deviceType are read there, at send time.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel packageModel = new PackageModel();
                packageModel.setDeviceId(infraredCode);
                packageModel.setUserId(SP_Utils.getString("usercode", ""));
                packageModel.setHeadType(0xC000);
                packageModel.setFrameType(0x02);
                packageModel.setPort(8);
                packageModel.setDeviceAddress(0);
                packageModel.setLongAddress("0:0:0:0:0:0:0:0");
                // deviceType comes from the "type" extra and must be a decimal string, or parseInt
                // throws on the background thread.
                packageModel.setDeviceType(Integer.parseInt(deviceType));
                // One 4-byte slot for the frequency plus one per pulse: 3 pulses give 16 bytes,
                // with the frequency at 0-3 and the pulses at 4-7, 8-11 and 12-15.
                byte[] data = new byte[(pattern.length + 1) * 4];
                System.arraycopy(toByteArray(fre), 0, data, 0, 4);
                for (int i = 0; i < pattern.length; i++) {
                    System.arraycopy(toByteArray(pattern[i]), 0, data, (i + 1) * 4, 4);
                }
                packageModel.setData(data);
                NettyClientManager.manager().sendMsg(PackageParse.initPackageWithModel(packageModel), Constants.TCP_URL);
            }
        });
    }

    private byte[] toByteArray(int iSource) {
        byte[] bLocalArr = new byte[4];
        // Big-endian split: for example, 1000 (0x3E8) gives 00 00 03 E8, and negative values keep
        // their two's-complement bytes.
        bLocalArr[0] = (byte) ((iSource >> 24) & 0xFF);
        bLocalArr[1] = (byte) ((iSource >> 16) & 0xFF);
        bLocalArr[2] = (byte) ((iSource >> 8) & 0xFF);
        bLocalArr[3] = (byte) (iSource & 0xFF);
        return bLocalArr;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the shared callback registry from calling into this
        // destroyed page.
        MyApplication.MyCallBack.getInstance().unRegister(call);
        super.onDestroy();
    }
}
