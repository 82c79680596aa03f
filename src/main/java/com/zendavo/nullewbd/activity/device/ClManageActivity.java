/*
 * Shows and sets the open position of one curtain device, found by the "longAddress" intent extra.
 * setData reads the device row from the LitePal database and sets the seek bar, the on/off image
 * and the three preset icons. It runs in onResume and on type 1 notifications from the
 * application-wide callback. Releasing a drag or tapping a preset sends the position as a TCP
 * packet on a network thread and shows a loading dialog, which the next notification of any type
 * dismisses. The callback is registered in initView and removed in onDestroy, and "CLICK_CURTAIN"
 * holds the address only while the screen exists.
 */
package com.zendavo.nullewbd.activity.device;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class ClManageActivity extends BaseActivity implements View.OnClickListener {
    ImageView cl_off;
    private static final String TAG = "ClManageActivity";
    private SeekBar seekbar;
    TextView tv_num;
    private String deviceId;
    private String longAddress;

    /**
     * Row last loaded by setData. The send task reads the host code, address, long address and
     * type from it, so setData must have run first; onResume makes sure of this before any tap can
     * arrive.
     */
    private Device device;

    ImageView iv_sleep, iv_visitor, iv_morning;

    private int count = 8;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Cleared while a drag is under way, so type 1 notifications do not move the bar under the
     * finger; set again when the position is sent.
     */
    private boolean change = true;
    /**
     * Set when a drag is released or a preset is tapped, and cleared in onResume. The offline
     * notice therefore appears only after a command was sent during this visit.
     */
    private boolean isClick = false;
    /**
     * Kept so that onClick can call onStopTrackingTouch directly and reuse the send path.
     */
    private SeekBar.OnSeekBarChangeListener seekListener;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.curtains_manage_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        cl_off = findViewById(R.id.cl_off);
        seekbar = findViewById(R.id.seek_light);
        tv_num = findViewById(R.id.tv_num);
        iv_sleep = findViewById(R.id.iv_sleep);
        iv_visitor = findViewById(R.id.iv_visitor);
        iv_morning = findViewById(R.id.iv_morning);

        iv_sleep.setOnClickListener(this);
        iv_visitor.setOnClickListener(this);
        iv_morning.setOnClickListener(this);
        deviceId = getIntent().getStringExtra("deviceId");
        longAddress = getIntent().getStringExtra("longAddress");
        // Records which curtain is open; onDestroy stores an empty value again.
        SP_Utils.saveString("CLICK_CURTAIN", longAddress);
        // Paired with the unRegister call in onDestroy. Without it, notifications would keep
        // reaching the views of a finished activity.
        MyApplication.MyCallBack.getInstance().register(call);
    }


    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(final int type) {
            // Notifications are posted to the UI thread because every case touches views or shows
            // toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (type) {
                        case 1:
                            // Skipped while a finger is on the bar, so the stored state cannot
                            // jump the thumb mid-drag.
                            if (change) {
                                setData();
                            }
                            break;
                        case 2:
                            if (isClick) {
                                CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            }
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;
                        default:
                    }
                }
            });
        }

        @Override
        public void onData(PackageModel model) {
            Log.i("TAG", "ClManageActivity_onData");

        }
    };


    @Override
    public void initData() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClManageActivity.this.finish();
            }
        });

        seekbar.setOnSeekBarChangeListener(seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic setProgress calls from setData and the presets, so
                // the percentage always matches the bar.
                tv_num.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
                count = 8;
                // Blocks type 1 refreshes until the drag ends and the position is sent.
                change = false;
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                Log.i("TAG", "onStopTrackingTouch");
                isTouch = false;
                isClick = true;
                final int finalState = seekBar.getProgress();
                // The position picks the icons: 0 shows off and highlights sleep, 100 shows on and
                // highlights morning, and any value between shows on and highlights visitor. For
                // example, 50 gives main_on and the visitor preset.
                if (finalState == 0) {
                    cl_off.setBackgroundResource(R.drawable.main_off);
                    setIvOn(0);
                } else {
                    cl_off.setBackgroundResource(R.drawable.main_on);
                    if (finalState == 100) {
                        setIvOn(2);
                    } else {
                        setIvOn(1);
                    }
                }
                seekBar.setProgress(finalState);
                change = true;
                showLoadingDialog();
                SP_Utils.saveBoolean("LONGADDRESS_FIRST", false);
                // Send the curtain position to the host over TCP
                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(device.getHost_code());
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        model.setHeadType(0xC000);
                        model.setFrameType(0x02);
                        // The progress is cast to a byte, and the payload is that byte followed by
                        // a zero byte; for example, 50 becomes {0x32, 0x00}.
                        byte State = (byte) finalState;
                        model.setData(new byte[]{State, (byte) 0x00});
                        String deviceAddress = device.getDevice_address();
                        model.setPort(18);
                        // device_address and device_type are stored as strings and must parse as
                        // decimal integers, or parseInt throws on the network thread.
                        model.setDeviceAddress(Integer.parseInt(deviceAddress));
                        model.setLongAddress(device.getLong_address());
                        model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                        byte[] data = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(data, Constants.TCP_URL);
                    }
                });
            }
        });
    }

    /**
     * Presets move the bar and then send the position as a released drag does (setProgress alone
     * does not call onStopTrackingTouch).
     */
    @Override
    public void onClick(View v) {
        // setProgress alone updates only the label through onProgressChanged; the call after the
        // switch applies the icons and sends the command.
        switch (v.getId()) {
            case R.id.iv_sleep:
                seekbar.setProgress(0);
                break;
            case R.id.iv_visitor:
                seekbar.setProgress(50);
                break;
            case R.id.iv_morning:
                seekbar.setProgress(100);
                break;
            default:
        }
        seekListener.onStopTrackingTouch(seekbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here keeps the offline toast quiet until the user sends a command during this
        // visit.
        isClick = false;
        setData();
    }

    /**
     * 0 highlights sleep, 1 highlights visitor and 2 highlights morning; any other value leaves
     * all three icons as they are.
     */
    private void setIvOn(int state) {
        if (state == 0) {
            iv_sleep.setImageResource(R.drawable.curtain_sleep_on);
            iv_visitor.setImageResource(R.drawable.curtain_visitor_off);
            iv_morning.setImageResource(R.drawable.curtain_morning_off);
        } else if (state == 1) {
            iv_sleep.setImageResource(R.drawable.curtain_sleep_off);
            iv_visitor.setImageResource(R.drawable.curtain_visitor_on);
            iv_morning.setImageResource(R.drawable.curtain_morning_off);
        } else if (state == 2) {
            iv_sleep.setImageResource(R.drawable.curtain_sleep_off);
            iv_visitor.setImageResource(R.drawable.curtain_visitor_off);
            iv_morning.setImageResource(R.drawable.curtain_morning_on);
        }

    }

    private void setData() {
        // Takes the first row matching the long address. An empty result makes get(0) throw, so
        // the device must already be stored.
        device = DataSupport.where("long_address = ?", longAddress)
                .find(Device.class)
                .get(0);
        // The stored state is parsed as the position. Any value above 0 counts as on, with 100
        // highlighting morning; 0 or below shows off and highlights sleep.
        int state = Integer.parseInt(device.getState());
        if (state > 0) {
            cl_off.setBackgroundResource(R.drawable.main_on);
            if (state == 100) {
                setIvOn(2);
            } else {
                setIvOn(1);
            }
        } else {
            cl_off.setBackgroundResource(R.drawable.main_off);
            setIvOn(0);
        }
        // Also refreshes tv_num through the listener's onProgressChanged.
        seekbar.setProgress(state);
    }


    private boolean isTouch = false;

    private boolean isFirstTime = true;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops notifications from reaching this activity once it is destroyed.
        MyApplication.MyCallBack.getInstance().unRegister(call);
        timer.cancel();
        dismissLoadingDialog();
        SP_Utils.saveString("CLICK_CURTAIN", "");
    }

}
