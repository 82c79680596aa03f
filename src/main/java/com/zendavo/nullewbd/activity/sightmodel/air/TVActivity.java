/*
 * An Android screen that lets the user pick one button of an infrared TV remote and save it as a
 * device entry. The setup methods read the remote id, model and device details from the launching
 * intent, find the buttons and wire their clicks, then ask KookongSDK for the remote's IR data,
 * which fills the key list and carrier frequency. Each button press looks up its function id in
 * that key list and, on a match, remembers that key's pulse and label. Save then builds an
 * AirModel from the intent values plus the remembered pulse, frequency and label, adds it to
 * Appdate.airDevices and closes the screen. initData reads fields and views set by
 * setContentLayout and initView, so it needs both to have run first.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.vedio.Appdate;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import java.util.List;

public class TVActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_save;
    private TextView tv_channelup;
    private TextView tv_channeldown;
    private TextView tv_back;
    private TextView tv_volumeup;
    private TextView tv_volumedown;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_0;
    private ImageView iv_power;
    private ImageView iv_home;
    private ImageView iv_mute;
    private ImageView iv_menu;
    private ImageView iv_back;
    private ImageView iv_up;
    private ImageView iv_left;
    private ImageView iv_ok;
    private ImageView iv_right;
    private ImageView iv_down;
    private ImageView iv_home1;
    private ImageView iv_kt;
    private ImageView iv_zt;
    private ImageView iv_kj;

    private TextView tv_x;
    private TextView tv_j;
    private TextView tv_dw;
    private TextView tv_zb;
    private TextView tv_g;
    private TextView tv_yy;
    private TextView tv_xx;
    private TextView tv_srf;
    private TextView tv_hk;
    private TextView tv_bz;
    private TextView tv_cinemas;
    private TextView tv_sd;
    private TextView tv_sz;

    /**
     * Remote model number passed to getIRDataById and saved back as text in the AirModel.
     */
    private int model;
    /**
     * teleController is the remote id sent to the SDK lookup; both strings are copied unchanged
     * into the saved AirModel.
     */
    private String infraredCode,teleController;
    String deviceType;
    private String name;                              //设备名称
    /**
     * Label of the last button whose function id matched a key; save does nothing while it is null
     * or empty.
     */
    private String state;
    /**
     * Pulse string of the last matched key, written by send and stored in the saved AirModel.
     */
    private String pulse;
    /**
     * Carrier frequency of the first IR data entry; it stays 0 until the SDK lookup succeeds.
     */
    private int fre;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tv);
        TitleUtils.setStatusTextColor(true,this);

        // Integer.parseInt throws NumberFormatException when the "model" extra is missing or not
        // numeric, so callers must pass it as a decimal string.
        model = Integer.parseInt(getIntent().getStringExtra("model"));
        infraredCode = getIntent().getStringExtra("infraredCode");
        teleController = getIntent().getStringExtra("teleController");
        name = getIntent().getStringExtra("name");
        deviceType = getIntent().getStringExtra("deviceType");
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);

        tv_channelup = findViewById(R.id.tv_channelup);
        tv_channeldown = findViewById(R.id.tv_channeldown);
        tv_back = findViewById(R.id.tv_back);
        tv_volumeup = findViewById(R.id.tv_volumeup);
        tv_volumedown = findViewById(R.id.tv_volumedown);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_8 = findViewById(R.id.tv_8);
        tv_9 = findViewById(R.id.tv_9);
        tv_0 = findViewById(R.id.tv_0);
        iv_power = findViewById(R.id.iv_power);
        iv_home = findViewById(R.id.iv_home);
        iv_mute = findViewById(R.id.iv_mute);
        iv_menu = findViewById(R.id.iv_menu);
        iv_back = findViewById(R.id.iv_back);
        iv_up = findViewById(R.id.iv_up);
        iv_left = findViewById(R.id.iv_left);
        iv_ok = findViewById(R.id.iv_ok);
        iv_right = findViewById(R.id.iv_right);
        iv_down = findViewById(R.id.iv_down);
        iv_home1 = findViewById(R.id.iv_home1);
        iv_kt = findViewById(R.id.iv_kt);
        iv_zt = findViewById(R.id.iv_zt);
        iv_kj = findViewById(R.id.iv_kj);

        tv_x = findViewById(R.id.tv_x);
        tv_j = findViewById(R.id.tv_j);
        tv_dw = findViewById(R.id.tv_dw);
        tv_zb = findViewById(R.id.tv_zb);
        tv_g = findViewById(R.id.tv_g);
        tv_yy = findViewById(R.id.tv_yy);
        tv_xx = findViewById(R.id.tv_xx);
        tv_srf = findViewById(R.id.tv_srf);
        tv_hk = findViewById(R.id.tv_hk);
        tv_bz = findViewById(R.id.tv_bz);
        tv_cinemas = findViewById(R.id.tv_cinemas);
        tv_sd = findViewById(R.id.tv_sd);
        tv_sz = findViewById(R.id.tv_sz);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is only set after a button matched a loaded key, so an entry can be saved
                // only after at least one successful press. fre is set in the same success
                // callback, so it is no longer 0 by then.
                if(!TextUtils.isEmpty(state)){
                    // model and fre become strings by concatenation, for example model 12 gives
                    // "12". The first argument is an empty string and the seventh is the fixed
                    // "0".
                    Appdate.airDevices.add(new AirModel("",teleController,infraredCode,deviceType,model+"",state,"0",pulse,fre+"",name));
                    finish();
                }
            }
        });

        iv_power.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        iv_mute.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_up.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        tv_channelup.setOnClickListener(this);
        tv_channeldown.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_volumeup.setOnClickListener(this);
        tv_volumedown.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        tv_0.setOnClickListener(this);

        iv_home1.setOnClickListener(this);
        iv_kt.setOnClickListener(this);
        iv_zt.setOnClickListener(this);
        iv_kj.setOnClickListener(this);
        tv_x.setOnClickListener(this);
        tv_j.setOnClickListener(this);
        tv_dw.setOnClickListener(this);
        tv_zb.setOnClickListener(this);
        tv_g.setOnClickListener(this);
        tv_yy.setOnClickListener(this);
        tv_xx.setOnClickListener(this);
        tv_srf.setOnClickListener(this);
        tv_hk.setOnClickListener(this);
        tv_bz.setOnClickListener(this);
        tv_cinemas.setOnClickListener(this);
        tv_sd.setOnClickListener(this);
        tv_sz.setOnClickListener(this);

        // The lookup is asynchronous, so the buttons above are already clickable while keys is
        // still null, and onClick ignores presses until the data arrives.
        searchTVRemote();
    }

    /**
     * Filled only by the SDK success callback; it stays null if the lookup fails.
     */
    private List<IrData.IrKey> keys;

    private void searchTVRemote(){
        // On success the key list and frequency are taken from the result; on failure an SDK error
        // code becomes a toast.
        KookongSDK.getIRDataById(teleController, model, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String s, IrDataList irDataList) {
                // Only the first IrData entry is used, and get(0) needs the result list to hold at
                // least one entry.
                List<IrData> ir = irDataList.getIrDataList();
                fre = ir.get(0).fre;
                keys = ir.get(0).keys;
            }

            @Override
            public void onFail(Integer integer, String s) {
                String str = s;
                // Code -3 is shown as "the downloaded remotes exceeded the set limit" and -2 as
                // "total devices exceeded the authorised quota". Any other code shows the SDK's
                // own message.
                if (integer == -3) {
                    str = "下载的遥控器超过了套数限制";
                } else if (integer == -2) {
                    str = "设备总数超过了授权的额度";
                }
                // The application context is used for the toast.
                TipsUtil.toast(getApplicationContext(), str);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // keys stay null until the remote data has been loaded
        if(keys == null || keys.size()<=0)  return;
        // Each button id maps to a fixed function id and a display label. For example, tv_5 calls
        // send(81, "5"), and both iv_home and iv_home1 call send(136, "主页"). Ids with no case fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.iv_power://电源
                send(1,"电源");
                break;
            case R.id.iv_home://主页
                send(136,"主页");
                break;
            case R.id.iv_home1://主页
                send(136,"主页");
                break;
            case R.id.iv_mute://静音
                send(106,"静音");
                break;
            case R.id.iv_menu://菜单
                send(45,"菜单");
                break;
            case R.id.iv_back://返回
                send(116,"返回");
                break;
            case R.id.iv_up://上
                send(46,"上");
                break;
            case R.id.iv_left://左
                send(48,"左");
                break;
            case R.id.iv_ok://ok
                send(42,"ok");
                break;
            case R.id.iv_right://右
                send(49,"右");
                break;
            case R.id.iv_down://下
                send(47,"下");
                break;
            case R.id.tv_channelup:
                send(43,"频道+");
                break;
            case R.id.tv_channeldown:
                send(44,"频道-");
                break;
            case R.id.tv_back:
                send(121,"退出");
                break;
            case R.id.tv_volumeup:
                send(50,"音量+");
                break;
            case R.id.tv_volumedown:
                send(51,"音量-");
                break;
            case R.id.tv_1:
                send(61,"1");
                break;
            case R.id.tv_2:
                send(66,"2");
                break;
            case R.id.tv_3:
                send(71,"3");
                break;
            case R.id.tv_4:
                send(76,"4");
                break;
            case R.id.tv_5:
                send(81,"5");
                break;
            case R.id.tv_6:
                send(86,"6");
                break;
            case R.id.tv_7:
                send(91,"7");
                break;
            case R.id.tv_8:
                send(96,"8");
                break;
            case R.id.tv_9:
                send(101,"9");
                break;
            case R.id.tv_0:
                send(56,"0");
                break;

            case R.id.iv_kt://快进
                send(141,"快进");
                break;
            case R.id.iv_zt://暂停
                send(166,"暂停");
                break;
            case R.id.iv_kj://快退
                send(151,"快退");
                break;
            case R.id.tv_x://*
                send(10088,"*");
                break;
            case R.id.tv_j://#
                send(10030,"#");
                break;
            case R.id.tv_dw://定位
                send(1637,"定位");
                break;
            case R.id.tv_zb://直播
                send(221,"直播");
                break;
            case R.id.tv_g://-/--
                send(10195,"-/--");
                break;
            case R.id.tv_yy://应用
                send(1262,"应用");
                break;
            case R.id.tv_xx://信息
                send(211,"信息");
                break;
            case R.id.tv_srf://输入法
                send(1327,"输入法");
                break;
            case R.id.tv_hk://回看
                send(2267,"回看");
                break;
            case R.id.tv_bz://帮助
                send(792,"帮助");
                break;

            // The cinema-mode button asks for function id 0 with the label "cinemas"; it saves
            // only if the loaded key list has a key with fid 0.
            case R.id.tv_cinemas://影院模式
                send(0,"cinemas");
                break;
            case R.id.tv_sd://声道
                send(271,"声道");
                break;
            case R.id.tv_sz://设置
                send(437,"设置");
                break;
        }
    }

    /**
     * Scans every loaded key for one whose fid equals the requested id and copies that key's pulse
     * and this call's label into the fields used by save. It reports the key as unsupported when
     * the list is empty or nothing matches.
     */
    private void send(int fid,String state){
        if(keys.size()<=0) {
            CustomToast.INSTANCE.showToast(ct,"当前遥控器不支持该按键");
            return;
        }
        // Records whether any key matched, because the loop runs to the end instead of stopping at
        // the first hit.
        boolean isTure = false;
        for(int i = 0;i<keys.size();i++) {
            // The loop does not break, so if several keys share one fid, the last matching key's
            // pulse wins.
            if(fid == keys.get(i).fid) {
                pulse = keys.get(i).pulse;
                // this.state is needed because the parameter shadows the field of the same name.
                this.state = state;
                isTure = true;
            }
        }
        // On a miss the earlier pulse and state stay unchanged. Example: press power (fid 1,
        // matched), then "*" (fid 10088, not in the list). The toast appears, state remains "电源",
        // and save stores power's pulse.
        if(!isTure)
            CustomToast.INSTANCE.showToast(ct,"当前遥控器不支持该按键");
    }
}
