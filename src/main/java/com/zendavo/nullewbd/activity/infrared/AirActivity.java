/*
 * Screen that drives an air conditioner. It loads IR data for the remote id passed in the intent,
 * keeps the whole AC state in a KKACManagerV2, and after each change sends the resulting IR
 * pattern in a packet through the Netty TCP client. Taps go through onClick. Mode, speed and wind
 * change the state and send at once. Power, mode up/down and temperature queue a one-second
 * delayed message that the handler turns into a state change, a panel refresh and a send. The
 * state string is restored once the IR data arrives and saved in onStop under one fixed key, and
 * an application callback turns status codes into toasts.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.utils.DataStoreUtil;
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

import java.util.Arrays;
import java.util.List;

// 空调界面
public class AirActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AirActivity";

    /**
     * Intent extra used as the packet's device id in checkInfrared.
     */
    private String infraredCode;
    /**
     * Intent extra passed to KookongSDK.getIRDataById to fetch this remote's IR data.
     */
    private String teleController;
    private String brand;
    /**
     * Intent extra parsed with Integer.parseInt in checkInfrared, so it must hold a decimal
     * integer or the send task throws on the worker thread and no packet goes out.
     */
    private String type;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_wen;

    private LinearLayout ll_model;
    private LinearLayout ll_speed;
    private LinearLayout ll_wind;

    private ImageView iv_model;
    private ImageView iv_speed;
    private ImageView iv_wind;

    private TextView tv_modeldown;
    private TextView tv_modelup;

    private RelativeLayout rl_onoff;

    private TextView tv_wenup;
    private TextView tv_wendown;

    private Vibrator vibrator;

    private IrData mIrData; // 当前使用的红外数据
    /**
     * Copied from mIrData in onSuccess and written as the first four bytes of every packet; it is
     * 0 until then, but onClick sends nothing while mIrData is null.
     */
    private int fre;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int curModelType = mKKACManager.getCurModelType();

            switch (msg.what) {
                case 1:
                    //电源
                    mKKACManager.changePowerState();
                    break;
                case 2:
                    // 上
                    if (curModelType == 0) {
                        mKKACManager.changeACTargetModel(3);
                    } else if (curModelType == 1) {
                        mKKACManager.changeACTargetModel(0);
                    } else if (curModelType == 4) {
                        mKKACManager.changeACTargetModel(1);
                    } else if (curModelType == 2) {
                        mKKACManager.changeACTargetModel(4);
                    } else if (curModelType == 3) {
                        mKKACManager.changeACTargetModel(2);
                    }
                    break;
                case 3:
                    //下
                    if (curModelType == 0) {
                        mKKACManager.changeACTargetModel(1);
                    } else if (curModelType == 1) {
                        mKKACManager.changeACTargetModel(4);
                    } else if (curModelType == 4) {
                        mKKACManager.changeACTargetModel(2);
                    } else if (curModelType == 2) {
                        mKKACManager.changeACTargetModel(3);
                    } else if (curModelType == 3) {
                        mKKACManager.changeACTargetModel(0);
                    }
                    break;
            }
            // Every message, handled or not, ends in a refresh and a send of the full current
            // state, not just of the changed value.
            updatePanel();
            sendIr();
        }
    };

    /**
     * Holds the whole AC state; every view update and every IR pattern is read back from this
     * object.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2(); // 空调遥控器管理

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_air);
        // Paired with the unRegister call in onDestroy.
        MyApplication.MyCallBack.getInstance().register(call);
        TitleUtils.setStatusTextColor(true, this);
        infraredCode = getIntent().getStringExtra("infraredCode");
        teleController = getIntent().getStringExtra("teleController");
        brand = getIntent().getStringExtra("brand");

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        type = getIntent().getStringExtra("type");
    }


    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(brand);
        tv_wen = (TextView) findViewById(R.id.tv_wen);

        ll_model = (LinearLayout) findViewById(R.id.ll_model);
        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        ll_wind = (LinearLayout) findViewById(R.id.ll_wind);

        iv_model = (ImageView) findViewById(R.id.iv_model);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_wind = (ImageView) findViewById(R.id.iv_wind);

        tv_modelup = findViewById(R.id.tv_modelup);
        tv_modeldown = findViewById(R.id.tv_modeldown);
        rl_onoff = (RelativeLayout) findViewById(R.id.rl_onoff);
        tv_wenup = (TextView) findViewById(R.id.tv_wenup);
        tv_wendown = (TextView) findViewById(R.id.tv_wendown);

        this.mTvModelName = findViewById(R.id.tv_model_name);
        this.mTvSpeedName = findViewById(R.id.tv_speed_name);
        this.mTvWindName = findViewById(R.id.tv_wind_name);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener((v)-> {
            AirActivity.this.finish();
        });

        // These listeners use views looked up in initView, so initView must have run first.
        ll_model.setOnClickListener(this);
        ll_speed.setOnClickListener(this);
        ll_wind.setOnClickListener(this);
        rl_onoff.setOnClickListener(this);
        tv_modelup.setOnClickListener(this);
        tv_modeldown.setOnClickListener(this);
        tv_wenup.setOnClickListener(this);
        tv_wendown.setOnClickListener(this);

        // The search is asynchronous; until onSuccess sets mIrData, onClick returns right after
        // vibrating.
        searchACRemote();
    }

    /*
    搜索空调的红外数据
     */
    private void searchACRemote() {
        // Fetches the IR data for teleController and initialises the manager from it; on failure
        // only a toast is shown and mIrData stays null, so the panel stays inert.
        KookongSDK.getIRDataById(teleController, 5, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String msg, IrDataList data) {
                List<IrData> irList = data.getIrDataList();
                // Only the first returned entry is used; the list is assumed non-empty.
                mIrData = irList.get(0); // 取第一组数据
                fre = mIrData.fre;
                // The restore that follows reads one fixed key shared by every remote opened in
                // this screen, so it applies whatever state onStop saved last, whichever air
                // conditioner that was.
                mKKACManager.initIRData(mIrData.rid, mIrData.exts, null); // 使用获取的数据初始化红外
                // 空调红外数据初始化完毕后, 读取上一次存储的状态数据
                String lastState = DataStoreUtil.i().getString("AC_STATE", "");
                // 从sp缓存数据中恢复上次设置的空调状态
                mKKACManager.setACStateV2FromString(lastState);

                // Refreshing only after both initIRData and the restore lets the first panel
                // already show the restored state.
                updatePanel();
            }

            @Override
            public void onFail(Integer code, String msg) {
                // Codes -3 and -2 get local messages; any other code shows the message the SDK
                // supplied.
                if (code == -3) {
                    msg = "下载的遥控器超过了套数限制";
                } else if (code == -2) {
                    msg = "设备总数超过了授权的额度";
                }
                TipsUtil.toast(getApplicationContext(), msg);
            }
        });
    }

    private TextView mTvModelName;

    private TextView mTvSpeedName;

    private TextView mTvWindName;

    /*
    * 更新空调上面的状态显示
     */
    private void updatePanel() {
        // When getPowerState() returns 1 only the temperature text changes to dashes; mode, speed
        // and wind views keep whatever they last showed, and every control in onClick except power
        // returns early in this state.
        if (mKKACManager.getPowerState() == 1) {
            tv_wen.setText("——℃");
        } else {
            updateTmp();
            updateModel();
            updateSpeed();
            updateWind();
        }
    }

    /**
     * 更新温度显示界面
     */
    private void updateTmp() {
        // When temperature is not adjustable in the current mode the text shows NA instead of a
        // number.
        if (mKKACManager.isTempCanControl()) {
            tv_wen.setText(mKKACManager.getCurTemp() + "℃");
        } else {
            tv_wen.setText("NA");
        }
    }

    /**
     * 更新模式显示
     */
    private void updateModel() {
        int curModelType = mKKACManager.getCurModelType();
        // Mode values 0–4 each map to a drawable and label; any other value leaves both views as
        // they were.
        switch (curModelType) {
            case 0:
                iv_model.setImageResource(R.drawable.mode_cold);
                this.mTvModelName.setText("制冷");
                break;
            case 1:
                iv_model.setImageResource(R.drawable.mode_hot);
                this.mTvModelName.setText("制热");
                break;
            case 2:
                iv_model.setImageResource(R.drawable.auto);
                this.mTvModelName.setText("自动");
                break;
            case 3:
                iv_model.setImageResource(R.drawable.mode_wind);
                this.mTvModelName.setText("送风");
                break;
            case 4:
                iv_model.setImageResource(R.drawable.mode_wet);
                this.mTvModelName.setText("除湿");
                break;
        }
    }

    /**
     * 更新风速显示
     */
    private void updateSpeed() {
        // If wind speed is not adjustable, or the value is outside 0–3, the icon and label keep
        // their previous content.
        if (mKKACManager.isWindSpeedCanControl()) {
            int curWindSpeed = mKKACManager.getCurWindSpeed();
            switch (curWindSpeed) {
                case 0:
                    iv_speed.setImageResource(R.drawable.auto);
                    this.mTvSpeedName.setText("风量自动");
                    break;
                case 1:
                    iv_speed.setImageResource(R.drawable.wind_1);
                    this.mTvSpeedName.setText("风量低");
                    break;
                case 2:
                    iv_speed.setImageResource(R.drawable.wind_2);
                    this.mTvSpeedName.setText("风量中");
                    break;
                case 3:
                    iv_speed.setImageResource(R.drawable.wind_3);
                    this.mTvSpeedName.setText("风量高");
                    break;
            }
        }
    }

    /**
     * 更新风向显示
     */
    private void updateWind() {
        ACStateV2.UDWindDirectType type = mKKACManager.getCurUDDirectType();
        // Only-swing hides the wind button entirely; only-fix, and full with a non-zero direction,
        // show the hand drawable; full with direction 0 shows the auto drawable.
        switch (type) {
            case UDDIRECT_ONLY_FIX:
                ll_wind.setVisibility(View.VISIBLE);
                iv_wind.setImageResource(R.drawable.hand);
                this.mTvWindName.setText("下");
                break;
            case UDDIRECT_ONLY_SWING:
                ll_wind.setVisibility(View.GONE);
                break;
            case UDDIRECT_FULL:
                int windDirect = mKKACManager.getCurUDDirect();
                if (windDirect == 0) {
                    ll_wind.setVisibility(View.VISIBLE);
                    iv_wind.setImageResource(R.drawable.auto);
                    this.mTvWindName.setText("扫风");
                } else {
                    ll_wind.setVisibility(View.VISIBLE);
                    iv_wind.setImageResource(R.drawable.hand);
                    this.mTvWindName.setText("下");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Vibration happens before the gate below, so taps give feedback even while the data is
        // still loading.
        vibrator.vibrate(100);

        // Nothing is changed or sent until both the SDK state and the IR data from onSuccess
        // exist.
        if (mKKACManager.stateIsEmpty() || mIrData == null) {
            return;
        }
        mKKACManager.getCurModelType();
        switch (v.getId()) {
            case R.id.ll_model:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                // Mode, speed and wind change the state and send at once, without the one-second
                // delay used by the other buttons.
                mKKACManager.changeACModel();
                sendIr();
                break;
            case R.id.ll_speed:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }

                if (!mKKACManager.isWindSpeedCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "该模式下风速不能调节");
                    return;
                }
                mKKACManager.changeWindSpeed();
                sendIr();
                break;
            case R.id.ll_wind:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                // Only a full direction type lets the swing key be pressed; the other two types
                // just show a toast.
                if (mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
                    TipsUtil.toast(ct, "没有风向可调节");
                    return;
                } else if (mKKACManager.getCurUDDirectType() == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX) {
                    TipsUtil.toast(ct, "扫风键不可用");
                    return;
                } else {
                    mKKACManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    sendIr();
                }
                break;
            case R.id.rl_onoff:
                // Clearing every pending message before queueing makes taps within one second
                // collapse into one send; it also drops a message from a different button, e.g.
                // tapping power half a second after mode up cancels that mode step.
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessageDelayed(msg,1000);
                break;
            case R.id.tv_modelup:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                Message msg1 = Message.obtain();
                msg1.what = 2;
                handler.sendMessageDelayed(msg1,1000);

                break;
            case R.id.tv_modeldown:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                Message msg2 = Message.obtain();
                msg2.what = 3;
                handler.sendMessageDelayed(msg2,1000);
                break;
            case R.id.tv_wenup:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                if (!mKKACManager.isTempCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "在该模式下温度不能调节");
                    return;
                }
                // The temperature changes on each tap while only the send is delayed: three taps
                // within a second call increaseTmp three times and send one pattern carrying the
                // final value.
                mKKACManager.increaseTmp();
                handler.removeCallbacksAndMessages(null);
                Message msg3 = Message.obtain();
                msg3.what = 4;
                handler.sendMessageDelayed(msg3,1000);
                break;
            case R.id.tv_wendown:
                if (mKKACManager.getPowerState() == 1) {
                    return;
                }
                if (!mKKACManager.isTempCanControl()) {
                    TipsUtil.toast(getApplicationContext(), "在该模式下温度不能调节");
                    return;
                }
                mKKACManager.decreaseTmp();
                handler.removeCallbacksAndMessages(null);
                Message msg4= Message.obtain();
                msg4.what = 5;
                handler.sendMessageDelayed(msg4,1000);
                break;
        }
        // Reached only by paths that did not return; for mode up/down it still shows the old mode,
        // and the handler refreshes again once the change is applied.
        updatePanel(); // 数据修改完毕后, 更新空调面板状态
    }

    /**
     * 更改完状态后调用, 获取当前状态的红外发射指令并发送。
     */
    private void sendIr() {
        // The pattern encodes the complete current state, so every send carries power, mode,
        // temperature, speed and wind together.
        int[] ircodes = mKKACManager.getACIRPatternIntArray();
        Log.d("IRPattern", Arrays.toString(ircodes));
        checkInfrared(ircodes);
    }

    // 将载波频率和红外编码按4字节大端写入数据包并发送
    private void checkInfrared(int[] ircodes) {

        // Packet building and the TCP send run on the network executor, off the UI thread.
        AppExecutors.getInstance().networkIO().execute(()->{
            PackageModel model = new PackageModel();
            model.setDeviceId(infraredCode);
            model.setUserId(SP_Utils.getString("usercode",""));
            model.setHeadType(49152);
            model.setFrameType(2);
            model.setPort(8);
            model.setDeviceAddress(0);
            model.setDeviceType(Integer.parseInt(type));
            // One 4-byte slot for fre plus one per code: with fre 38000 and codes [9000, 4500] the
            // array is 12 bytes, starting 00 00 94 70.
            byte[] bytes = new byte[(ircodes.length + 1) * 4];

            byte[] headModel = toByteArray(fre);
            System.arraycopy(headModel, 0, bytes, 0, headModel.length);

            for (int i = 0; i < ircodes.length; i++) {
                headModel = toByteArray(ircodes[i]);
                System.arraycopy(headModel, 0, bytes, 4 * (i + 1), headModel.length);
            }
            model.setData(bytes);

            byte[] msg = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
        });
    }

    /**
     * Big-endian split, most significant byte first: 0x12345678 gives 12 34 56 78 and -1 gives FF
     * FF FF FF, so negative codes keep their two's-complement bits.
     */
    private byte[] toByteArray(int data) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((data >> 24) & 0xFF);
        bytes[1] = (byte) ((data >> 16) & 0xFF);
        bytes[2] = (byte) ((data >> 8) & 0xFF);
        bytes[3] = (byte) (data & 0xFF);
        return bytes;
    }

    @Override
    protected void onPause() {
        // Forwards the lifecycle to the manager before the activity's own handling; onResume does
        // the same.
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
        // 将当前设置的完整原始数据保存到sp中, 方便下次使用
        String state = mKKACManager.getACStateV2InString();
        // This is the same key that the search callback reads. It is saved on every stop once the
        // data has loaded, so leaving through back or home both keep the state.
        if (mIrData != null && !mKKACManager.stateIsEmpty()) {
            DataStoreUtil.i().putString("AC_STATE", state);
        }
        super.onStop();
    }

    /**
     * Status codes 4, 3 and 2 map to success, failure and host offline toasts; other codes are
     * ignored.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int type) {
            // The toast is shown through runOnUiThread, so onChange may be called from any thread.
            runOnUiThread(() -> {
                switch (type) {
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "控制成功");
                        break;

                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "控制失败");
                        break;
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;

                }
            });

        }

        @Override
        public void onData(PackageModel model) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the callback added in setContentLayout so it no longer reaches this activity
        // after it is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);
        super.onDestroy();
    }
}
