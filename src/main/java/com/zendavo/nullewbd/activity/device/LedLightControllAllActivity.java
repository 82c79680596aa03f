/*
 * Screen that sends control commands to one LED device: on/off, hue and saturation from a colour
 * picker, brightness, and colour temperature. initView finds the views, registers a status
 * callback and picks which controls are visible from the "from" extra; initData reads the device
 * identity from intent extras and wires the listeners. It uses views found in initView, so
 * initView must run first. Each listener calls a send method that, on the network executor, fills
 * a PackageModel, serializes it with PackageParse, sends it through NettyClientManager to
 * Constants.TCP_URL and then bumps the Recent usage count for the device. The callback is
 * unregistered in onDestroy.
 */
package com.zendavo.nullewbd.activity.device;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.color.ColorPickView;
import com.zendavo.nullewbd.utils.color.ColorViewUtils;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class LedLightControllAllActivity extends BaseActivity {
    /**
     * Values passed to openOrClose; they select the command byte, so they are not the bytes sent
     * themselves.
     */
    public final static int LED_TYPE_OFF = 0x01;
    public final static int LED_TYPE_ON = 0x02;

    private ArrayList<Integer> list = new ArrayList<>();
    private ColorPickView myView;

    private TextView tvRgb;
    private ColorViewUtils colorViewUtils;
    private TextView tvHsb;
    private RelativeLayout rlBack;
    private SeekBar sbBrightness;
    private Button btOpenOrClose;
    private TextView tvBrightness;
    private SeekBar sbCwColor;
    TextView tvCoolWarmColor;
    private int brightness;
    private int coolWarmColor;
    private int openOrClose;
    private String deviceId, familyId, state, longAddress;
    /**
     * Both default to -1 when the intent lacks the extra, and that value is copied into every
     * packet as is.
     */
    private int deviceType, deviceAddress;
    private Button on, off;
    /**
     * Last slider position, stored on each move so that onStopTrackingTouch can send one value per
     * drag.
     */
    private int brightnessProgress;
    /**
     * Holds Kelvin (progress + 2700), not the raw slider progress.
     */
    int coolwarmProgress;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_ledlight);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        tvRgb = findViewById(R.id.tv_rgb);
        colorViewUtils = findViewById(R.id.iv_cvu);
        tvHsb = findViewById(R.id.tv_hsb);
        rlBack = findViewById(R.id.rl_back);
        tvBrightness = findViewById(R.id.tv_brightness);
        tvCoolWarmColor = findViewById(R.id.tv_cool_warm);
        sbBrightness = findViewById(R.id.sb_brightness);
        sbCwColor = findViewById(R.id.sb_cw_color);
        btOpenOrClose = findViewById(R.id.bt_open_or_close);
        on = findViewById(R.id.on);
        off = findViewById(R.id.off);
        // Registered with an application-wide singleton, so it must be balanced by the unRegister
        // in onDestroy or the singleton keeps a reference to this activity.
        MyApplication.MyCallBack.getInstance().register(callBack);
        // The on/off buttons are hidden here and nothing in this class shows them again, though
        // their click handlers are still set in initData.
        btOpenOrClose.setVisibility(View.GONE);
        on.setVisibility(View.INVISIBLE);
        off.setVisibility(View.INVISIBLE);

        // Each of the three "from" values shows one control group: 2000 the brightness slider,
        // 2001 the colour-temperature slider, 2002 the colour picker with its RGB/HSB labels. Any
        // other value leaves the layout's own visibility unchanged.
        if (getIntent().getIntExtra("from", 0) == 2000) {
            colorViewUtils.setVisibility(View.INVISIBLE);
            tvRgb.setVisibility(View.INVISIBLE);
            tvHsb.setVisibility(View.INVISIBLE);
            sbCwColor.setVisibility(View.INVISIBLE);
            tvCoolWarmColor.setVisibility(View.INVISIBLE);
            tvBrightness.setVisibility(View.VISIBLE);
            sbBrightness.setVisibility(View.VISIBLE);
        } else if (getIntent().getIntExtra("from", 0) == 2001) {
            colorViewUtils.setVisibility(View.INVISIBLE);
            tvRgb.setVisibility(View.INVISIBLE);
            tvHsb.setVisibility(View.INVISIBLE);
            sbCwColor.setVisibility(View.VISIBLE);
            tvCoolWarmColor.setVisibility(View.VISIBLE);
            tvBrightness.setVisibility(View.INVISIBLE);
            sbBrightness.setVisibility(View.INVISIBLE);
        } else if (getIntent().getIntExtra("from", 0) == 2002) {
            colorViewUtils.setVisibility(View.VISIBLE);
            tvRgb.setVisibility(View.VISIBLE);
            tvHsb.setVisibility(View.VISIBLE);
            sbCwColor.setVisibility(View.INVISIBLE);
            tvCoolWarmColor.setVisibility(View.INVISIBLE);
            tvBrightness.setVisibility(View.INVISIBLE);
            sbBrightness.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        state = getIntent().getStringExtra("state");
        longAddress = getIntent().getStringExtra("long_address");
        // deviceAddress and deviceType are read here but only used later, on the network thread,
        // when each packet is built.
        deviceAddress = getIntent().getIntExtra("device_address", -1);
        deviceType = getIntent().getIntExtra("device_type", -1);
        familyId = SP_Utils.getString("familyId", "");

        // Split only to log the parts; state must be non-null, since split is called on it
        // directly.
        String[] states = state.split("_");

        for (int i = 0; i < states.length; i++) {
            Log.d("LedLightActivity", states[i]);
        }

        rlBack.setOnClickListener(view -> finish());
        findViewById(R.id.off).setOnClickListener(view -> {
            openOrClose(LED_TYPE_OFF);
        });
        findViewById(R.id.on).setOnClickListener(view -> {
            openOrClose(LED_TYPE_ON);
        });

        colorViewUtils.setOnColorChangedListenner(new ColorViewUtils.OnColorChangedListener() {
            @Override
            public void onColorChanged(int r, int g, int b) {
                // Pure black is ignored, so choosing black sends nothing.
                if (r == 0 && g == 0 && b == 0) return;
                HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                // Only hue and saturation are sent, each truncated to an int and turned into bytes
                // by convertInt1, then joined H first. Lightness is dropped.
                byte[] bytes = CommonUtil.concat(CommonUtil.convertInt1(new Double(hsl.getH()).intValue()), CommonUtil.convertInt1(new Double(hsl.getS()).intValue()));
                adjustRgb(bytes);
            }

            @Override
            public void onMoveColor(int r, int g, int b) {
                // Only updates the labels during a move; onColorChanged is the callback that sends
                // to the device.
                if (r == 0 && g == 0 && b == 0) return;
                tvRgb.setText("RGB:" + r + "," + g + "," + b);
                HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                tvHsb.setText("HSB:" + (int) hsl.getH() + "," + (int) hsl.getS() + "," + (int) hsl.getL());
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvBrightness.setText("亮度：" + i + "%");
                brightnessProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only when the drag ends keeps it to one packet per gesture, e.g.
                // releasing at 75 sends data {75, 0}.
                adjustBrightness(brightnessProgress);
            }
        });

        sbCwColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Color temperature in Kelvin, offset from 2700K
                runOnUiThread(() -> {
                    tvCoolWarmColor.setText("色温：" + (i + 2700) + "K");
                    coolwarmProgress = i + 2700;
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputed from the SeekBar itself rather than read from the field, which is
                // written inside a posted runnable.
                coolwarmProgress = seekBar.getProgress() + 2700;
                adjustCoolWarmColorValue(coolwarmProgress);
            }
        });
    }

    /**
     * Keeps a per-device usage counter keyed by the full long address, suffix included. The first
     * use creates a row with count 1; later uses read the first match and write count + 1 to every
     * row with that address. It runs on the network thread inside each send method, so this
     * database work stays off the UI thread.
     */
    private void saveRecent(String longAddress) {
        Recent recentDevice = DataSupport.where("long_address = ?", longAddress).findFirst(Recent.class);
        if (recentDevice != null) {
            int count = recentDevice.getCount();
            ContentValues values = new ContentValues();
            values.put("count", count + 1);
            DataSupport.updateAll(Recent.class, values, "long_address = ?", longAddress);
        } else {
            Recent recent = new Recent(familyId, longAddress, 1);
            recent.save();
        }
    }

    /**
     * Receives status codes for sent commands; incoming packets (onData) are ignored here.
     */
    MyApplication.MyCallBack.CallBack callBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel packageModel) {
        }

        @Override
        public void onChange(int status) {
            // Posted to the UI thread so the toast is shown on the main thread whichever thread
            // reports the status.
            runOnUiThread(() -> {
                // 2 shows a "device host powered off or offline" toast, 3 "failed", 4 "succeeded";
                // any other code is silently ignored.
                switch (status) {
                    case 2:
                        CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                        break;
                    case 3:
                        CustomToast.INSTANCE.showToast(ct, "失败");
                        break;
                    case 4:
                        CustomToast.INSTANCE.showToast(ct, "成功");
                        break;
                    default:
                        break;
                }
            });
        }
    };

    /**
     * Builds and sends a switch packet on port 0x3A with data {0x00, state}, where state is 0x00
     * for off and 0x01 for on.
     */
    public void openOrClose(int type) {
        // Starts at 0, so a type other than the two constants sends the same data as LED_TYPE_OFF.
        int value = 0;
        switch (type) {
            case LED_TYPE_OFF:
                value = 0x00;
                break;
            case LED_TYPE_ON:
                value = 0x01;
                break;
        }
        // Copied because value is reassigned in the switch and the lambda may only capture an
        // effectively final variable.
        final int finalValue = value;

        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(deviceId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType((byte) 0x02);
            packageModel.setData(new byte[]{0x00, (byte) finalValue});

            // Only the part before the first "_" goes into the packet, e.g. "X_Y" sends "X", while
            // saveRecent below is keyed by the whole string.
            String mLongAddress = longAddress.split("_")[0];
            packageModel.setPort(0x3A);
            packageModel.setDeviceAddress(deviceAddress);
            packageModel.setLongAddress(mLongAddress);
            packageModel.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            saveRecent(longAddress);
        });
    }

    /**
     * Sends the hue/saturation bytes built in onColorChanged on port 0x12; the array is used as
     * given, with no length check.
     */
    public void adjustRgb(byte[] value) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(deviceId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType((byte) 0x02);
            packageModel.setData(value);

            String mLongAddress = longAddress.split("_")[0];
            packageModel.setPort(0x12);
            packageModel.setDeviceAddress(deviceAddress);
            packageModel.setLongAddress(mLongAddress);
            packageModel.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            saveRecent(longAddress);
        });
    }

    /**
     * Sends brightness on port 0x44 as {value, 0x00}. The cast keeps the low 8 bits, which is
     * enough for slider progress up to 255.
     */
    public void adjustBrightness(int value) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(deviceId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType((byte) 0x02);
            packageModel.setData(new byte[]{(byte) value, 0x00});

            String mLongAddress = longAddress.split("_")[0];
            packageModel.setPort(0x44);
            packageModel.setDeviceAddress(deviceAddress);
            packageModel.setLongAddress(mLongAddress);
            packageModel.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);

            saveRecent(longAddress);
        });
    }

    /**
     * Sends the Kelvin value (progress + 2700) on port 0x08, turned into the packet's data bytes
     * by PackageParse.convertInt2; e.g. progress 300 sends 3000.
     */
    public void adjustCoolWarmColorValue(int value) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(deviceId);
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(0xC000);
            packageModel.setFrameType((byte) 0x02);
            packageModel.setData(PackageParse.convertInt2(value));

            String mLongAddress = longAddress.split("_")[0];
            packageModel.setPort(0x08);
            packageModel.setDeviceAddress(deviceAddress);
            packageModel.setLongAddress(mLongAddress);
            packageModel.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);

            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);

            saveRecent(longAddress);
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the singleton drops this activity's callback and
        // sends it no more status updates.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
        super.onDestroy();
    }
}
