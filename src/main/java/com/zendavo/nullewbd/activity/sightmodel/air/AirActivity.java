/*
 * Air-conditioner remote screen that lets the user build one AC command and save it as a scene
 * action. Intent extras supply the remote id and the labels. initData wires the listeners and asks
 * KookongSDK for that remote's IR data; the result initializes the shared KKACManagerV2 and
 * restores its last state from DataStoreUtil under "AC_STATE". Each accepted control click changes
 * the manager's state, redraws the panel, then turns the resulting IR pattern into the
 * comma-separated pulse field. Saving combines the manager's state with the isPower flag into a
 * text label and appends an AirModel to Appdate.airDevices. onStop writes the state back under the
 * same key.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.vedio.Appdate;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.infrared.utils.TipsUtil;
import com.zendavo.nullewbd.activity.sightmodel.model.AirModel;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import java.util.List;

/**
 * 空调遥控界面
 */

public class AirActivity extends BaseActivity implements View.OnClickListener {
    String deviceType;
    /**
     * Copied from mIrData.fre when the SDK request succeeds, and stored as text in the saved
     * AirModel; it stays 0 until then.
     */
    private int fre;
    private String name;
    private ImageView iv_model;
    private ImageView iv_speed;
    private ImageView iv_wind;
    private LinearLayout ll_speed;
    private LinearLayout ll_model;
    private LinearLayout ll_wind;
    private RelativeLayout rl_onoff, rl_back;
    private TextView tv_wen;
    private TextView tv_modelup;
    private TextView tv_modeldown;
    private TextView tv_wenup;
    private TextView tv_wendown;
    /**
     * First entry of the SDK response. It is null until the request succeeds, and both onClick and
     * onStop check it so nothing acts on an uninitialized manager.
     */
    private IrData mIrData;
    /**
     * Holds the whole AC state (power, mode, temperature, wind). Every accepted click changes it,
     * and every label and pulse string is read back from it.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();
    private String teleController;
    private String infraredCode;
    /**
     * Comma-separated IR pattern from the most recent accepted click. While it is null or empty,
     * saving is refused.
     */
    private String pulse;
    private TextView tv_save;
    /**
     * Human-readable label built only at save time, e.g. "制冷 26℃".
     */
    private String state;
    private TextView mTvModelName;
    private TextView mTvSpeedName;
    private TextView mTvWindName;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_air);
        TitleUtils.setStatusTextColor(true, this);
        // teleController is the id later passed to KookongSDK.getIRDataById. The other three
        // extras only travel into the saved AirModel.
        infraredCode = getIntent().getStringExtra("infraredCode");
        teleController = getIntent().getStringExtra("teleController");
        name = getIntent().getStringExtra("name");
        deviceType = getIntent().getStringExtra("deviceType");
    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Save is shown explicitly here; its handler is attached in initData.
        tv_save.setVisibility(View.VISIBLE);
        tv_wen = (TextView) findViewById(R.id.tv_wen);
        ll_model = (LinearLayout) findViewById(R.id.ll_model);
        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        ll_wind = (LinearLayout) findViewById(R.id.ll_wind);
        iv_model = (ImageView) findViewById(R.id.iv_model);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_wind = (ImageView) findViewById(R.id.iv_wind);
        tv_modelup = (TextView) findViewById(R.id.tv_modelup);
        tv_modeldown = (TextView) findViewById(R.id.tv_modeldown);
        rl_onoff = (RelativeLayout) findViewById(R.id.rl_onoff);
        tv_wenup = (TextView) findViewById(R.id.tv_wenup);
        tv_wendown = (TextView) findViewById(R.id.tv_wendown);
        mTvModelName = (TextView) findViewById(R.id.tv_model_name);
        mTvSpeedName = (TextView) findViewById(R.id.tv_speed_name);
        mTvWindName = (TextView) findViewById(R.id.tv_wind_name);
    }


    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pulse is set only by sendIr, which runs after an accepted control click. So
                // opening the screen and saving at once shows this prompt.
                if (TextUtils.isEmpty(pulse)) {
                    Toast.makeText(ct, "请先选择一个动作", Toast.LENGTH_SHORT).show();
                } else {
                    // Power state 1 is treated as off throughout this class: the panel shows
                    // dashes and the controls refuse. An off command is therefore labelled 关机
                    // whatever the mode.
                    if (mKKACManager.getPowerState() == 1) {
                        state = "关机";
                    } else {
                        // isPower is true only when the last accepted click was the power toggle,
                        // so a power-on command is labelled 开机 instead of with the mode.
                        if (isPower) {
                            state = "开机";
                        } else {
                            // Mode codes match updateModel: 0 cold, 1 heat, 2 auto, 3 fan, 4
                            // dehumidify.
                            switch (mKKACManager.getCurModelType()) {
                                case 0://制冷
                                    state = "制冷";
                                    break;
                                case 4://除湿
                                    state = "除湿";
                                    break;
                                case 1://制热
                                    state = "制热";
                                    break;
                                case 2://自动
                                    state = "自动";
                                    break;
                                case 3://送风
                                    state = "送风";
                                    break;
                            }

                            // Temperature is appended only when the current mode allows it. For
                            // example, cold at 26 gives "制冷 26℃", while a mode that disallows it
                            // gives the bare mode name.
                            if (mKKACManager.isTempCanControl()) {
                                //温度可以设置
                                state += " " + mKKACManager.getCurTemp() + "℃";
                            }
                        }

                    }

                    // The literal "5" and "0" are the same for every saved AC action, and fre is
                    // turned into text with "" + fre. The shared list is how the action reaches
                    // the caller once finish closes this screen.
                    Appdate.airDevices.add(new AirModel("", teleController,
                            infraredCode, deviceType, "5", state, "0", pulse
                            , "" + fre, name));
                    finish();
                }
            }
        });

        ll_model.setOnClickListener(this);
        ll_speed.setOnClickListener(this);
        ll_wind.setOnClickListener(this);
        rl_onoff.setOnClickListener(this);
        tv_modelup.setOnClickListener(this);
        tv_modeldown.setOnClickListener(this);
        tv_wenup.setOnClickListener(this);
        tv_wendown.setOnClickListener(this);

        // Called after all listeners are attached. Clicks that arrive before the callback are
        // ignored by onClick's guard.
        searchACRemote();

    }

    /**
     * 搜索空调遥控器
     */
    private void searchACRemote() {
        // The request is asynchronous, so mIrData stays null until onSuccess runs.
        KookongSDK.getIRDataById(teleController, 5, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String id, IrDataList irDataList) {
                //解析页面基本数据
                List<IrData> irds = irDataList.getIrDataList();
                // Only the first IrData of the response is used.
                mIrData = irds.get(0);
                fre = mIrData.fre;
                // The manager is set up with the remote's rid and exts first. The stored state
                // string is then applied on top of that setup.
                mKKACManager.initIRData(mIrData.rid, mIrData.exts, null);

                // 读取空调状态信息
                String str = DataStoreUtil.i().getString("AC_STATE", "");
                mKKACManager.setACStateV2FromString(str);

                // Redraws from the restored state. No pulse is generated here, so saving still
                // needs a control click.
                updatePanel();
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // Only -3 and -2 get local messages; any other code shows the SDK's own text.
                if (errorCode == -3) {
                    msg = "下载的遥控器超过了套数限制";
                } else if (errorCode == -2) {
                    msg = "设备总数超过了授权的额度";
                }
                TipsUtil.toast(getApplicationContext(), msg);
            }
        });
    }

    /**
     * 更新画面
     */
    private void updatePanel() {
        // When off, only the temperature text changes; the mode, speed and wind icons keep their
        // last drawn values.
        if (mKKACManager.getPowerState() == 1) {
            tv_wen.setText("——℃");
        } else {
            // 更新画面
            updateTmp();
            updateModel();
            updateSpeed();
            updateWind();
        }
    }

    /**
     * 更新温度
     */
    private void updateTmp() {
        // Modes where the temperature can't be set show NA instead of a number.
        if (mKKACManager.isTempCanControl()) {
            tv_wen.setText(mKKACManager.getCurTemp() + "℃");
        } else {
            tv_wen.setText("NA");
        }
    }

    /**
     * 更新模式
     */
    private void updateModel() {
        // A value outside 0–4 matches no case and leaves the icon and label unchanged.
        switch (mKKACManager.getCurModelType()) {
            case 0://制冷
                iv_model.setImageResource(R.drawable.mode_cold);
                mTvModelName.setText("制冷");
                break;
            case 4://除湿
                iv_model.setImageResource(R.drawable.mode_wet);
                mTvModelName.setText("除湿");
                break;
            case 1://制热
                iv_model.setImageResource(R.drawable.mode_hot);
                mTvModelName.setText("制热");
                break;
            case 2://自动
                iv_model.setImageResource(R.drawable.auto);
                mTvModelName.setText("自动");
                break;
            case 3://送风
                iv_model.setImageResource(R.drawable.mode_wind);
                mTvModelName.setText("送风");
                break;
        }
    }

    /**
     * 更新风速
     */
    private void updateSpeed() {
        // If speed can't be controlled in the current mode, the speed icon and label are left as
        // they were.
        if (mKKACManager.isWindSpeedCanControl()) {
            // 0 is automatic, and 1 to 3 run from low to high.
            switch (mKKACManager.getCurWindSpeed()) {
                case 0:
                    iv_speed.setImageResource(R.drawable.auto);
                    mTvSpeedName.setText("风量自动");
                    break;
                case 1:
                    iv_speed.setImageResource(R.drawable.wind_1);
                    mTvSpeedName.setText("风量低");
                    break;
                case 2:
                    iv_speed.setImageResource(R.drawable.wind_2);
                    mTvSpeedName.setText("风量中");
                    break;
                case 3:
                    iv_speed.setImageResource(R.drawable.wind_3);
                    mTvSpeedName.setText("风量高");
                    break;
            }
        }
    }

    /**
     * 更新风向
     */
    private void updateWind() {
        ACStateV2.UDWindDirectType type = mKKACManager.getCurUDDirectType();
        // The up/down direction type decides the wind row. Swing-only hides it, fix-only shows the
        // manual icon, and full shows swing when the direction value is 0 and the manual icon
        // otherwise.
        switch (type) {
            case UDDIRECT_FULL:
                if (mKKACManager.getCurUDDirect() == 0) {
                    ll_wind.setVisibility(View.VISIBLE);
                    iv_wind.setImageResource(R.drawable.auto);
                    mTvWindName.setText("扫风");
                } else {
                    ll_wind.setVisibility(View.VISIBLE);
                    iv_wind.setImageResource(R.drawable.hand);
                    mTvWindName.setText("下");
                }
                break;
            case UDDIRECT_ONLY_SWING:
                ll_wind.setVisibility(View.GONE);
                break;
            case UDDIRECT_ONLY_FIX:
                ll_wind.setVisibility(View.VISIBLE);
                iv_wind.setImageResource(R.drawable.hand);
                mTvWindName.setText("下");
                break;
        }
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // Clicks do nothing until the SDK data has loaded and a state exists, so no panel update
        // or pulse happens before that.
        if (mKKACManager.stateIsEmpty() || mIrData == null) {
            return;
        }
        // Read before any change, so the mode up/down steps start from the mode currently in
        // effect.
        int curModel = mKKACManager.getCurModelType();
        switch (v.getId()) {
            case R.id.rl_onoff://开关机
                // The power toggle works whether on or off. It sets isPower so save labels the
                // command 开机 or 关机.
                mKKACManager.changePowerState();
                isPower = true;
                break;
            case R.id.ll_model://切换模式
                // Every other control refuses while off (power state 1). The early return skips
                // updatePanel and sendIr, so pulse keeps its previous value.
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                mKKACManager.changeACModel();
                isPower = false;
                break;
            case R.id.ll_speed://切换风速
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                if (!mKKACManager.isWindSpeedCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "该模式下风速不能调节");
                    return;
                }
                mKKACManager.changeWindSpeed();
                isPower = false;
                break;
            case R.id.ll_wind://风向
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(ct, "关机下不能使用");
                    return;
                }
                // Only the full direction type can toggle swing; the other two types are rejected
                // with a message.
                if (mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
                    TipsUtil.toast(ct, "没有风向可调节");
                    return;
                }
                if (mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX) {
                    TipsUtil.toast(ct, "扫风键不可用");
                    return;
                }
                mKKACManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                isPower = false;
                break;
            case R.id.tv_modelup://上一个模式
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                // Previous mode walks 0→3→2→4→1→0, the reverse of the next-mode cycle; for
                // example, heat (1) goes to cold (0).
                if (curModel == 0) {
                    mKKACManager.changeACTargetModel(3);
                } else if (curModel == 1) {
                    mKKACManager.changeACTargetModel(0);
                } else if (curModel == 4) {
                    mKKACManager.changeACTargetModel(1);
                } else if (curModel == 2) {
                    mKKACManager.changeACTargetModel(4);
                } else if (curModel == 3) {
                    mKKACManager.changeACTargetModel(2);
                }
                isPower = false;
                break;
            case R.id.tv_modeldown://下一个模式
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                // Next mode walks 0→1→4→2→3→0: cold, heat, dehumidify, auto, fan, then back to
                // cold.
                if (curModel == 0) {
                    mKKACManager.changeACTargetModel(1);
                } else if (curModel == 1) {
                    mKKACManager.changeACTargetModel(4);
                } else if (curModel == 4) {
                    mKKACManager.changeACTargetModel(2);
                } else if (curModel == 2) {
                    mKKACManager.changeACTargetModel(3);
                } else if (curModel == 3) {
                    mKKACManager.changeACTargetModel(0);
                }
                isPower = false;
                break;
            case R.id.tv_wenup://升温
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                // Steps are rejected in modes where the manager reports temperature can't be
                // controlled. No range check is done here.
                if (!mKKACManager.isTempCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "在该模式下温度不能调节");
                    return;
                }
                mKKACManager.increaseTmp();
                isPower = false;
                break;
            case R.id.tv_wendown://降温
                if (mKKACManager.getPowerState() == 1) {
                    TipsUtil.toast(getApplicationContext(), "关机下不能使用");
                    return;
                }
                if (!mKKACManager.isTempCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "在该模式下温度不能调节");
                    return;
                }
                mKKACManager.decreaseTmp();
                isPower = false;
                break;
        }

        // 画面更新
        updatePanel();

        // 生成红外脉冲串
        sendIr();
    }

    /**
     * 将当前空调状态的红外码转为逗号分隔的脉冲串
     */
    private void sendIr() {
        // Nothing is transmitted here: the current state's pattern is only turned into the pulse
        // string that save stores.
        int[] arr = mKKACManager.getACIRPatternIntArray();
        // Reset first so each call reflects only the latest state.
        pulse = "";
        // The last element takes the else branch, so there is no trailing comma; e.g. [9000, 4500,
        // 560] becomes "9000,4500,560". An empty array leaves pulse as "", which save treats as no
        // action.
        for (int i = 0; i < arr.length; i++) {
            if (i != (arr.length - 1)) {
                pulse += arr[i] + ",";
            } else {
                pulse += arr[i];
            }
        }
        // Writes the string to standard output without a newline.
        System.out.print(pulse);
    }

    @Override
    protected void onPause() {
        // The manager is notified before the superclass in both onPause and onResume.
        mKKACManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mKKACManager.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // State is saved only after loading, so leaving before the SDK responds doesn't overwrite
        // the stored state.
        if (mIrData != null && !mKKACManager.stateIsEmpty()) {
            String acStateString = mKKACManager.getACStateV2InString();
            DataStoreUtil.i().putString("AC_STATE", acStateString);
        }
        super.onStop();
    }

    /**
     * Set true by the power toggle and false by every other accepted control; only the save
     * handler reads it.
     */
    boolean isPower = false;

}
