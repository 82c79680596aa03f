/*
 * Shows a fan remote screen whose buttons send infrared codes from the Kookong SDK to a networked
 * infrared device. setContentLayout reads the intent extras and registers a status callback, and
 * initData wires the buttons and starts searchFanRemote, which fills fre and keys asynchronously.
 * Button presses are ignored until keys is loaded; then send finds the matching key, records its
 * pulse and label, and checkInfrared packs the frequency and pulse values into a package sent over
 * TCP on a background thread. The save button stores the last sent key as an AirModel, and
 * onDestroy unregisters the callback.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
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
 * 风扇
 */

public class FanActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_save;
    private int type;
    private String teleController;
    private String infraredCode;
    String deviceType;
    private String name;
    private TextView tv_electric_source;
    private TextView tv_timing;
    private TextView tv_silence;
    private TextView tv_swing_wind;
    private TextView tv_wind_speed;
    private TextView tv_wind_type;
    /**
     * Null until searchFanRemote succeeds; onClick uses null or empty to ignore presses.
     */
    private List<IrData.IrKey> keys;
    private Vibrator vibrator;
    private int fre;
    /**
     * pulse and state hold the last matched key from send and are what the save button stores.
     */
    private String pulse;
    private String state;
    /**
     * Status codes 2, 3 and 4 become offline, failure and success toasts, and other codes show
     * nothing; the toast is posted to the UI thread, and incoming packets in onData are ignored.
     */
    MyApplication.MyCallBack.CallBack call=new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel packageModel) {

        }
        @Override
        public void onChange(int typ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (typ){
                        case 2:
                            CustomToast.INSTANCE.showToast(ct,"红外不在线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct,"控制失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct,"控制成功");

                            break;
                    }
                }
            });
        }
    };
    @Override
    public void setContentLayout() {
        setContentView(R.layout.fanmodeldevice_activity);
        TitleUtils.setStatusTextColor(true,this);
        MyApplication.MyCallBack.getInstance().register(call);
        // The "model" extra must be a numeric string or parseInt throws; the value is both the SDK
        // remote type and the type stored on save.
        type = Integer.parseInt(getIntent().getStringExtra("model"));
        infraredCode = getIntent().getStringExtra("infraredCode");
        teleController = getIntent().getStringExtra("teleController");
        name = getIntent().getStringExtra("name");
        deviceType = getIntent().getStringExtra("type");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_electric_source = (TextView) findViewById(R.id.tv_electric_source);
        tv_timing = (TextView) findViewById(R.id.tv_timing);
        tv_silence = (TextView) findViewById(R.id.tv_silence);
        tv_swing_wind = (TextView) findViewById(R.id.tv_swing_wind);
        tv_wind_speed = (TextView) findViewById(R.id.tv_wind_speed);
        tv_wind_type = (TextView) findViewById(R.id.tv_wind_type);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FanActivity.this.finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state stays empty until send matches a key, so save does nothing before a
                // successful press; each save appends another AirModel.
                if(!TextUtils.isEmpty(state)){
                    Appdate.airDevices.add(new AirModel("",teleController,infraredCode,deviceType,type+"",state,"0",pulse,fre+"",name));
                    FanActivity.this.finish();
                }

            }
        });
        tv_electric_source.setOnClickListener(this);
        tv_timing.setOnClickListener(this);
        tv_silence.setOnClickListener(this);
        tv_swing_wind.setOnClickListener(this);
        tv_wind_speed.setOnClickListener(this);
        tv_wind_type.setOnClickListener(this);
        //获取遥控器数据
        searchFanRemote();
    }

    private void searchFanRemote(){
        // Asynchronous lookup; only the first IrData entry supplies the frequency and key list.
        KookongSDK.getIRDataById(teleController, type, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String s, IrDataList irDataList) {
                List<IrData> irDataList1 = irDataList.getIrDataList();
                fre = irDataList1.get(0).fre;
                keys = irDataList1.get(0).keys;
                for (int i = 0; i <keys.size() ; i++) {
                    Log.i("TAG", "key-"+keys.get(i));
                }
            }
            @Override
            public void onFail(Integer integer, String s) {
                // Codes -3 and -2 get local explanations; any other code shows the SDK's own
                // message.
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
        // Before the SDK answers, presses return here without vibrating or sending.
        if(keys == null || keys.size()<=0){
            //暂无数据，不处理任何事件
            return;
        }else{
            vibrator.vibrate(100);
            // Each number is matched against a key's fid in send, and the label becomes state when
            // a key matches.
            switch (v.getId()){
                case R.id.tv_electric_source:
                    send(1,"电源");
                    break;
                case R.id.tv_silence:
                    send(106,"静音");
                    break;
                case R.id.tv_swing_wind:
                    send(9362,"摆风");
                    break;
                case R.id.tv_timing:
                    send(23,"定时");
                    break;
                case R.id.tv_wind_speed:
                    send(9367,"风速");
                    break;
                case R.id.tv_wind_type:
                    send(9372,"风类");
                    break;
            }
        }
    }
    /**
     * Payload layout is the frequency then every pulse value, each as 4 big-endian bytes, so a
     * 3-value pattern gives (3+1)*4 = 16 bytes with the frequency at 0..3 and pattern[0] at 4..7.
     * Building and sending run on the networkIO executor, keeping the socket write off the UI
     * thread.
     */
    private void checkInfrared(final int[] pattern) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {

                PackageModel packageModel = new PackageModel();
                packageModel.setDeviceId(infraredCode);
                packageModel.setUserId(SP_Utils.getString("usercode",""));
                packageModel.setHeadType(0xC000);
                packageModel.setFrameType(0x02);
                packageModel.setPort(8);
                packageModel.setDeviceAddress(0);
                packageModel.setLongAddress("0:0:0:0:0:0:0:0");
                // deviceType comes from the "type" extra and is parsed on each send, so a
                // non-numeric value throws inside the executor task.
                packageModel.setDeviceType(Integer.parseInt(deviceType));
                byte[] fre1 = new byte[(pattern.length + 1) * 4];
                byte[] frq = toByteArray(fre);
                System.arraycopy(frq, 0, fre1, 0, frq.length);
                for (int i = 0; i < pattern.length; i++) {
                    byte[] bytes = toByteArray(pattern[i]);
                    System.arraycopy(bytes, 0, fre1, (i + 1) * 4, bytes.length);
                }
                packageModel.setData(fre1);
                byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);

            }
        });
    }
    /**
     * Every key is scanned, so if several keys share the fid each is sent in turn and the last
     * one's pulse and state remain.
     */
    private void send(int isThis,String states){
        if(keys.size()<=0) {
            CustomToast.INSTANCE.showToast(ct,"当前遥控器不支持该按键");
            return;
        }
        boolean isClick=false;
        for (int i = 0; i <keys.size() ; i++) {
            IrData.IrKey irKey = keys.get(i);
            if(isThis==irKey.fid){
                isClick=true;
                pulse = irKey.pulse;
                state=states;
                // The pulse is a comma-separated list, for example "9000,4500,560" becomes {9000,
                // 4500, 560}; an entry that fails to parse stays 0 in the pattern.
                String[] split = pulse.split(",");
                int[] pattern = new int[split.length];
                for (int j = 0; j < split.length; j++) {

                    try {
                        pattern[j] = Integer.parseInt(split[j]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                checkInfrared(pattern);
            }
        }
        // The toast appears only when no key had the requested fid.
        if(!isClick){
            CustomToast.INSTANCE.showToast(ct,"当前遥控器不支持该按键");
        }
    }
    /**
     * Big-endian split, most significant byte first: 38000 (0x9470) becomes {0x00, 0x00, 0x94,
     * 0x70}.
     */
    private byte[] toByteArray(int iSource) {
        byte[] bLocalArr = new byte[4];
        bLocalArr[0] = (byte) ((iSource >> 24) & 0xFF);
        bLocalArr[1] = (byte) ((iSource >> 16) & 0xFF);
        bLocalArr[2] = (byte) ((iSource >> 8) & 0xFF);
        bLocalArr[3] = (byte) (iSource & 0xFF);
        return bLocalArr;
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops status toasts from being posted for a
        // finished activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
        super.onDestroy();
    }
}
