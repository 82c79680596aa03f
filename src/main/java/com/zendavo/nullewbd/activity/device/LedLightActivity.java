/*
 * Screen that controls one LED light: it reads the device identity from the launching Intent,
 * wires on/off buttons, a colour picker and two seek bars, and turns each user action into a
 * command frame sent over TCP. Each of the four send methods runs on the network executor. Each
 * builds a PackageModel with the same header, user and address fields, differing only in port and
 * payload, and then bumps the device's usage count in the local Recent table. A status callback is
 * registered in initView and unregistered in onDestroy, and it shows toasts for the status codes
 * it receives.
 */
package com.zendavo.nullewbd.activity.device;

import android.content.ContentValues;
import android.util.Log;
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

public class LedLightActivity extends BaseActivity {
    private String deviceId;
    private String state;
    private Button btOpenOrClose;
    /**
     * Full address string from the Intent; frames carry only the part before the first underscore,
     * while saveRecent keys on the whole string.
     */
    private String longAddress;
    private RelativeLayout rlBack;
    private int deviceAddress;
    private ColorPickView myView;
    private int brightness;
    private int coolWarmColor;
    TextView tvCoolWarmColor;
    private TextView tvHsb;
    private TextView tvRgb;

    private int deviceType;
    private TextView tvBrightness;
    private SeekBar sbBrightness;
    private SeekBar sbCwColor;
    private ArrayList<Integer> list = new ArrayList<>();
    private ColorViewUtils colorViewUtils;


    private String familyId;
    private int openOrClose;
    private int brightnessProgress;
    /**
     * Holds kelvin, not raw seek bar progress, because 2700 is already added.
     */
    int coolwarmProgress;

    /**
     * Passed to openOrClose; only LED_TYPE_ON (2) yields data byte 1, and any other value sends 0.
     */
    public static final int LED_TYPE_OFF = 1;
    public static final int LED_TYPE_ON = 2;


    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView so the shared callback registry stops calling
        // into this finished activity.
        MyApplication.MyCallBack.getInstance().unRegister(callBack);
        super.onDestroy();
    }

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
        // Registered before initData runs; onChange may then post toasts for this screen until
        // onDestroy unregisters it.
        MyApplication.MyCallBack.getInstance().register(callBack);
    }

    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        state = getIntent().getStringExtra("state");
        longAddress = getIntent().getStringExtra("long_address");
        // Falls back to -1 when the extra is absent, and that value is passed unchanged into every
        // frame.
        deviceAddress = getIntent().getIntExtra("device_address", -1);
        deviceType = getIntent().getIntExtra("device_type", -1);
        // Only used when saveRecent creates a new Recent row.
        familyId = SP_Utils.getString("familyId", "");
        // The "state" extra must be present, otherwise split throws a NullPointerException; its
        // parts are only logged.
        String[] split = state.split("_");
        for (int i = 0; i < split.length; i++) {
            Log.d("LedLightActivity", split[i]);
        }

        rlBack.setOnClickListener(view -> finish());

        findViewById(R.id.off).setOnClickListener(view -> openOrClose(LED_TYPE_OFF));

        findViewById(R.id.on).setOnClickListener(view -> openOrClose(LED_TYPE_ON));


        colorViewUtils.setOnColorChangedListenner(new ColorViewUtils.OnColorChangedListener() {
            @Override
            public void onColorChanged(int r, int g, int b) {
                // A pure black pick sends nothing, so no frame is produced for 0,0,0.
                if (r == 0 && g == 0 && b == 0) {
                    return;
                }

                // Only hue and saturation are sent: each is truncated to int, converted by
                // convertInt1, and the two byte arrays are joined as the payload; lightness is
                // dropped.
                HSL hsb = Converter.RGB2HSL(new RGB(r, g, b));
                byte[] d1 = CommonUtil.convertInt1(new Double(hsb.getH()).intValue());
                byte[] d2 = CommonUtil.convertInt1(new Double(hsb.getS()).intValue());
                byte[] concat = CommonUtil.concat(d1, d2);
                adjustRgb(concat);
            }

            @Override
            public void onMoveColor(int r, int g, int b) {
                if (r == 0 && g == 0 && b == 0) {
                    return;
                }

                // Dragging only refreshes the labels; a frame is sent in onColorChanged, not here.
                tvRgb.setText("RGB:" + r + "," + g + "," + b);
                HSL hsb = Converter.RGB2HSL(new RGB(r, g, b));
                tvHsb.setText("HSB:" + (int) hsb.getH() + "," + (int) hsb.getS() + "," + (int) hsb.getL());
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvBrightness.setText("亮度：" + progress + "%");
                // Stored so the release handler can send the last value seen.
                brightnessProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One brightness frame per release, not one per progress step.
                adjustBrightness(brightnessProgress);
            }
        });

        // Colour temperature in kelvin: progress offset by 2700
        sbCwColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                runOnUiThread(() -> {
                    // Example: progress 0 shows 2700K and progress 3800 shows 6500K.
                    tvCoolWarmColor.setText("色温：" + (+progress + 2700) + "K");
                    coolwarmProgress = progress + 2700;
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputed from the bar itself so the sent value matches the final thumb
                // position regardless of the field's last update.
                coolwarmProgress = seekBar.getProgress() + 2700;
                adjustCoolWarmColorValue(coolwarmProgress);
            }
        });
    }

    /**
     * Runs on the network executor thread after a send. An existing row's count is read from the
     * first match and written back incremented to every row with that address; a missing row is
     * created with count 1 under the current family.
     */
    private void saveRecent(String longAddress) {
        Recent recent = DataSupport.where("long_address=?", longAddress).findFirst(Recent.class);
        if (recent != null) {
            int count = recent.getCount();
            ContentValues values = new ContentValues();
            values.put("count", ++count);
            DataSupport.updateAll(Recent.class, values, "long_address=?", longAddress);
        } else {
            new Recent(familyId, longAddress, 1).save();
        }
    }

    /**
     * 打开、关闭灯
     */
    public void openOrClose(int type) {
        // Maps the button type to the payload flag: type 2 gives 1, anything else 0.
        int open = 0;
        if (type == 2) {
            open = 1;
        }
        // Copied into an effectively final local so the lambda can capture it.
        int finalOpen = open;
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(deviceId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            // Head type 49152 and frame type 2 are the same in all four send methods.
            model.setHeadType(49152);
            model.setFrameType(2);

            byte command = (byte) finalOpen;
            // Two-byte payload: a leading 0, then the on/off flag.
            model.setData(new byte[]{0, command});

            // The local longAddress shadows the field; with no underscore in the string, temp[0]
            // is the whole address.
            String[] temp = longAddress.split("_");
            String longAddress = temp[0];

            // The port selects the command; this class uses 58 for on/off, 18 for colour, 68 for
            // brightness and 8 for colour temperature.
            model.setPort(58);
            model.setDeviceAddress(deviceAddress);
            model.setLongAddress(longAddress);
            model.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            // Qualified with LedLightActivity.this to reach the full field value, not the
            // shadowing local.
            saveRecent(LedLightActivity.this.longAddress);
        });
    }

    /**
     * 设置led灯的颜色（色相、饱和度）
     */
    public void adjustRgb(byte[] rgb) {
        // The rgb array is captured by the lambda and sent as given, hue bytes first and
        // saturation bytes second.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(deviceId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(49152);
            model.setFrameType(2);
            model.setData(rgb);
            String[] temp = longAddress.split("_");
            String longAddress = temp[0];
            model.setPort(18);
            model.setDeviceAddress(deviceAddress);
            model.setLongAddress(longAddress);
            model.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            saveRecent(LedLightActivity.this.longAddress);
        });
    }

    /**
     * 设置led灯的亮度值
     */
    public void adjustBrightness(int brightness) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(deviceId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(49152);
            model.setFrameType(2);
            // The cast keeps only the low 8 bits of the progress value; the second byte is always
            // 0.
            model.setData(new byte[]{(byte) brightness, (byte) 0});
            String[] temp = longAddress.split("_");
            String longAddress = temp[0];
            model.setPort(68);
            model.setDeviceAddress(deviceAddress);
            model.setLongAddress(longAddress);
            model.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            saveRecent(LedLightActivity.this.longAddress);
        });
    }

    /**
     * 设置led灯的色温值
     */
    public void adjustCoolWarmColorValue(int coolWarmColor) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(deviceId);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(49152);
            model.setFrameType(2);
            // The kelvin value, for example 6500, is encoded by convertInt2 and used directly as
            // the payload.
            byte[] cool = PackageParse.convertInt2(coolWarmColor);
            model.setData(cool);
            String[] temp = longAddress.split("_");
            String longAddress = temp[0];
            model.setPort(8);
            model.setDeviceAddress(deviceAddress);
            model.setLongAddress(longAddress);
            model.setDeviceType(deviceType);
            byte[] bytes = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            saveRecent(LedLightActivity.this.longAddress);
        });
    }


    /**
     * onData ignores incoming packets; onChange maps status codes to toasts: 2 reports the host
     * powered off or offline, 3 failure, 4 success, and any other code shows nothing.
     */
    MyApplication.MyCallBack.CallBack callBack = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onData(PackageModel model) {
        }

        @Override
        public void onChange(int status) {
            // The status may arrive off the main thread, so the toast is posted to the UI thread.
            runOnUiThread(() -> {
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
}
