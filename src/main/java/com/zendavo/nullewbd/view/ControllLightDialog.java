/*
 * Shows a centered light-control dialog that sends brightness, color-temperature or color commands
 * to a list of devices. setView picks which controls are visible. The seek bars update their
 * labels while moving and send on release; the color wheel updates its RGB and HSB labels while
 * moving and sends hue and saturation when a color is picked. Each adjust method builds one packet
 * per device on the network executor, sends it through the shared TCP client and bumps that
 * device's count in the Recent table.
 */
package com.zendavo.nullewbd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.color.ColorViewUtils;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ControllLightDialog extends Dialog {
    Context context;
    Activity activity;
    private String id, code;
    private RelativeLayout rlBack;
    private TextView tvHsb, tvBrightness;
    TextView tvCoolWarmColor;
    private SeekBar sbBrightness, sbCwColor;
    private ColorViewUtils colorViewUtils;
    private ClickListenerInterface clickListenerInterface;
    private EditText etName;
    private Button btOpenOrClose, on, off, btn_cancel;
    /**
     * Last value seen while dragging; it is sent once on release.
     */
    private int brightnessProgress;
    /**
     * Color temperature in kelvin, which is seek progress plus 2700.
     */
    int coolwarmProgress;
    private TextView tvRgb;

    public interface ClickListenerInterface {

        void doCancel();
    }

    /**
     * May be null, in which case the listeners show a toast instead of sending; the adjust methods
     * read it on a background thread.
     */
    List<Device> devices;

    public ControllLightDialog(Context context, Activity activity, List<Device> devices) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.devices = devices;
        // The back key and outside touches do not dismiss the dialog; the cancel button only calls
        // doCancel.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before any content is set, so it runs before super.onCreate and
        // before init, which calls setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.take_photo_anim);
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ledlight, null);
        setContentView(view);
        tvRgb = view.findViewById(R.id.tv_rgb);
        colorViewUtils = view.findViewById(R.id.iv_cvu);
        tvHsb = view.findViewById(R.id.tv_hsb);
        rlBack = view.findViewById(R.id.rl_back);
        tvBrightness = view.findViewById(R.id.tv_brightness);
        tvCoolWarmColor = view.findViewById(R.id.tv_cool_warm);
        sbBrightness = view.findViewById(R.id.sb_brightness);
        sbCwColor = view.findViewById(R.id.sb_cw_color);
        btOpenOrClose = view.findViewById(R.id.bt_open_or_close);
        on = view.findViewById(R.id.on);
        off = view.findViewById(R.id.off);
        btn_cancel = view.findViewById(R.id.cancel_btn);
        btOpenOrClose.setVisibility(View.GONE);
        on.setVisibility(View.INVISIBLE);
        // The power buttons are hidden, so the dialog only adjusts level, temperature and color.
        off.setVisibility(View.INVISIBLE);
        /*取消按钮*/
        btn_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // clickListenerInterface must be set through setClicklistener before the cancel
                // button is tapped.
                clickListenerInterface.doCancel();
            }
        });
        //宽度设为屏幕的0.8，居中显示
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // For example, 864px on a screen 1080px wide.
        p.width = (int) (dm.widthPixels * 0.8);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
        /*调色盘颜色改变监听事件*/
        colorViewUtils.setOnColorChangedListenner(new ColorViewUtils.OnColorChangedListener() {
            @Override
            public void onColorChanged(int r, int g, int b) {
//                全零颜色不处理
                if (r == 0 && g == 0 && b == 0) return;
//                没有设备列表时直接提示
                if (devices == null) {
                    CustomToast.INSTANCE.showToast(context, "没有设备");
                } else {
                    // Only hue and saturation are sent and lightness is dropped; each is truncated
                    // to an int, passed through convertInt1, and the two are joined.
                    HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                    byte[] addData = CommonUtil.concat(CommonUtil.convertInt1(new Double(hsl.getH()).intValue()), CommonUtil.convertInt1(new Double(hsl.getS()).intValue()));
                    adjustRgb(addData);
                }
            }

            @Override
            public void onMoveColor(int r, int g, int b) {
                if (r == 0 && g == 0 && b == 0) return;
                // Moving only updates the labels; nothing is sent until onColorChanged.
                tvRgb.setText("RGB:" + r + "," + g + "," + b);
                HSL hsl = Converter.RGB2HSL(new RGB(r, g, b));
                tvHsb.setText("HSB:" + (int) hsl.getH() + "," + (int) hsl.getS() + "," + (int) hsl.getL());
            }
        });
        /*亮度条变动监听*/
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvBrightness.setText("亮度：" + i + "%");
                // Only stores the value, so that a drag sends a single command from
                // onStopTrackingTouch.
                brightnessProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (devices == null) {
                    CustomToast.INSTANCE.showToast(context, "没有设备");
                } else {
                    adjustBrightness(brightnessProgress);
                }
            }
        });
        /*色温条变动监听*/
        sbCwColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                activity.runOnUiThread(() -> {
                    // For example, progress 300 reads 3000K.
                    tvCoolWarmColor.setText("色温：" + (i + 2700) + "K");
                    coolwarmProgress = i + 2700;
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (devices == null) {
                    CustomToast.INSTANCE.showToast(context, "没有设备");
                    return;
                } else {
                    // Re-reads the final seek position instead of relying on the last value stored
                    // from onProgressChanged.
                    coolwarmProgress = seekBar.getProgress() + 2700;
                    adjustCoolWarmColorValue(coolwarmProgress);
                }
            }
        });
    }

    /**
     * Type 2000 shows brightness only, 2001 color temperature only, and 2002 the color wheel with
     * its RGB and HSB labels; any other value leaves visibility unchanged. The views are assigned
     * in init from onCreate, so this must run after the dialog is created, e.g. after show().
     */
    public void setView(int type) {
        if (type == 2000) {
            colorViewUtils.setVisibility(View.GONE);
            tvRgb.setVisibility(View.GONE);
            tvHsb.setVisibility(View.GONE);
            sbCwColor.setVisibility(View.GONE);
            tvCoolWarmColor.setVisibility(View.GONE);
            tvBrightness.setVisibility(View.VISIBLE);
            sbBrightness.setVisibility(View.VISIBLE);
        } else if (type == 2001) {
            colorViewUtils.setVisibility(View.GONE);
            tvRgb.setVisibility(View.GONE);
            tvHsb.setVisibility(View.GONE);
            sbCwColor.setVisibility(View.VISIBLE);
            tvCoolWarmColor.setVisibility(View.VISIBLE);
            tvBrightness.setVisibility(View.GONE);
            sbBrightness.setVisibility(View.GONE);
        } else if (type == 2002) {
            colorViewUtils.setVisibility(View.VISIBLE);
            tvRgb.setVisibility(View.VISIBLE);
            tvHsb.setVisibility(View.VISIBLE);
            sbCwColor.setVisibility(View.GONE);
            tvCoolWarmColor.setVisibility(View.GONE);
            tvBrightness.setVisibility(View.GONE);
            sbBrightness.setVisibility(View.GONE);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void showInputMethod() {
        if (etName != null) {
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etName.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {

        /**
         * Clicks within 2.5s of the last accepted click are dropped; for example, a click accepted
         * at 0 is followed by one ignored at 1000ms and one accepted at 2600ms. Only accepted
         * clicks move lastClickTime, and each listener keeps its own timer.
         */
        public static final int MIN_CLICK_DELAY_TIME = 2500;
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(view);
            }
        }

        protected abstract void onNoDoubleClick(View view);
    }

    /**
     * Increments the count on the Recent row for this address, or creates one with count 1.
     * updateAll writes count+1 to every row with this address. The key is the full long address,
     * while packets use only the text before the first underscore.
     */
    private void saveRecent(String address, String familyId) {
        Recent recent = DataSupport.where("long_address = ?", address).findFirst(Recent.class);
        if (recent != null) {
            int count = recent.getCount();
            ContentValues values = new ContentValues();
            values.put("count", count + 1);
            DataSupport.updateAll(Recent.class, values, "long_address = ?", address);
        } else {
            new Recent(familyId, address, 1).save();
        }
    }

    /**
     * 改变该组已经开通电源的设备色值
     *
     * @param addData
     */
    public void adjustRgb(byte[] addData) {
        // Sending and database writes run on the network executor, off the UI thread. Callers
        // check devices for null before calling this.
        AppExecutors.getInstance().networkIO().execute(() -> {
            for (int i = 0; i < devices.size(); i++) {
                PackageModel packageModel = new PackageModel();
                packageModel.setDeviceId(devices.get(i).getDevice_id());
                packageModel.setUserId(SP_Utils.getString("usercode", ""));
                // Head type, frame type and user code are the same in all three adjust methods;
                // only the data and port differ.
                packageModel.setHeadType(49152);
                packageModel.setFrameType(2);
                packageModel.setData(addData);
                // If the long address has no underscore, it is used whole.
                String longAddress = devices.get(i).getLong_address().split("_")[0];
                //要发出去的endpoint,颜色的端口需为18
                packageModel.setPort(18);
                // Address and type are stored as strings; text that is not a number throws
                // NumberFormatException and ends the loop for the remaining devices.
                packageModel.setDeviceAddress(Integer.parseInt(devices.get(i).getDevice_address()));
                packageModel.setLongAddress(longAddress);
                packageModel.setDeviceType(Integer.parseInt(devices.get(i).getDevice_type()));
                byte[] pkg = PackageParse.initPackageWithModel(packageModel);
                NettyClientManager.manager().sendMsg(pkg, Constants.TCP_URL);
                saveRecent(devices.get(i).getLong_address(), devices.get(i).getFamily_id());
            }
        });
    }

    /**  
     *@Description 调整该组已经开通电源的设备亮度值
     *  
     */
    public void adjustBrightness(int progress) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            for (int i = 0; i < devices.size(); i++) {
                PackageModel packageModel = new PackageModel();
                packageModel.setDeviceId(devices.get(i).getDevice_id());
                packageModel.setUserId(SP_Utils.getString("usercode", ""));
                packageModel.setHeadType(49152);
                packageModel.setFrameType(2);
                // Two-byte payload: the brightness in the low 8 bits, then a zero byte; port 68 is
                // used for brightness.
                packageModel.setData(new byte[]{(byte) progress, (byte) 0x00});
                String longAddress = devices.get(i).getLong_address().split("_")[0];
                packageModel.setPort(68);
                packageModel.setDeviceAddress(Integer.parseInt(devices.get(i).getDevice_address()));
                packageModel.setLongAddress(longAddress);
                packageModel.setDeviceType(Integer.parseInt(devices.get(i).getDevice_type()));
                byte[] pkg = PackageParse.initPackageWithModel(packageModel);
                NettyClientManager.manager().sendMsg(pkg, Constants.TCP_URL);
                saveRecent(devices.get(i).getLong_address(), devices.get(i).getFamily_id());
            }
        });
    }

    /**
     * 修改该组已经开通电源的色温值
     * @param value
     */
    public void adjustCoolWarmColorValue(int value) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            for (int i = 0; i < devices.size(); i++) {
                PackageModel packageModel = new PackageModel();
                packageModel.setDeviceId(devices.get(i).getDevice_id());
                packageModel.setUserId(SP_Utils.getString("usercode", ""));
                packageModel.setHeadType(49152);
                packageModel.setFrameType(2);
                // The kelvin value, e.g. 3000 from the seek bar, is encoded by convertInt2 and
                // sent on port 8.
                packageModel.setData(PackageParse.convertInt2(value));
                String longAddress = devices.get(i).getLong_address().split("_")[0];
                packageModel.setPort(8);
                packageModel.setDeviceAddress(Integer.parseInt(devices.get(i).getDevice_address()));
                packageModel.setLongAddress(longAddress);
                packageModel.setDeviceType(Integer.parseInt(devices.get(i).getDevice_type()));
                byte[] pkg = PackageParse.initPackageWithModel(packageModel);
                NettyClientManager.manager().sendMsg(pkg, Constants.TCP_URL);
                saveRecent(devices.get(i).getLong_address(), devices.get(i).getFamily_id());
            }
        });
    }


}
