/*
 * Shows a light's brightness as a percentage on a seek bar and sets it, with three preset buttons
 * for 0, 50 and 100. A settled slider value goes to the device as a two-byte packet through the
 * Netty client on a network thread, and a loading dialog stays up until MyApplication's status
 * callback reports back. After each send, a 500 ms scheduled task counts down and, about three
 * seconds later, reloads the stored state from the LitePal database and redraws the slider. Until
 * then the change flag stops status updates from overwriting the user's value. The isTouch and
 * isFirstTime flags keep drags and database refreshes from sending commands.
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

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

public class LightManageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LightManageActivity";
    TextView tv_num;
    ImageView lightOff;
    private SeekBar seekbar;
    private ImageView iv_sleep, iv_read, iv_daytime;

    // 剩余的 500ms 计时次数，归零后重新从数据库刷新进度
    int count = 6;
    /**
     * False from the moment a command is sent until the countdown ends; while false, a type 1
     * status callback leaves the slider alone.
     */
    boolean change = true;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so intermediate drag positions
     * are shown but not sent.
     */
    boolean isTouch = false;
    /**
     * Swallows onProgressChanged calls caused by a refresh from the database in setSeekbar.
     */
    boolean isFirstTime = true;
    /**
     * Decides whether an offline callback shows a toast; onResume clears it, and user actions
     * (drag end, or a sent value via setIvOn) set it.
     */
    boolean isClick = false;
    /**
     * Filled by setSeekbar from the database; the send lambdas read it later on a network thread,
     * so setSeekbar must have run first (onResume does this).
     */
    Device device;
    /**
     * 设备的长地址
     */
    String longAddress;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.light_manage_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        tv_num = findViewById(R.id.tv_num);
        lightOff = findViewById(R.id.light_off);
        seekbar = findViewById(R.id.seek_light);
        iv_sleep = findViewById(R.id.iv_sleep);
        iv_read = findViewById(R.id.iv_read);
        iv_daytime = findViewById(R.id.iv_daytime);
        iv_sleep.setOnClickListener(this);
        iv_read.setOnClickListener(this);
        iv_daytime.setOnClickListener(this);
        longAddress = getIntent().getStringExtra("longAddress");
        // Registered here and removed in onDestroy, so status callbacks reach this screen only
        // while it exists.
        MyApplication.MyCallBack.getInstance().register(call);
    }

    @Override
    public void initData() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_num.setText(progress + "%");
                // Programmatic setProgress calls also reach this listener; only a change in value
                // fires it. Those caused by a setSeekbar refresh are skipped so a refresh sends
                // no command. While a drag is in progress, nothing is sent until
                // onStopTrackingTouch.
                if (isTouch || isFirstTime) {
                    if (isFirstTime) {
                        isFirstTime = false;
                    }
                    return;
                }
                Log.i("TAG", "onProgressChanged");

                // Restarts the countdown, so the database refresh happens only after the last
                // change in a quick series.
                count = 6;
                change = false;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                }
                // With count 6 and a 500 ms delay, the task runs at 0, 500 … 2500 ms counting down
                // to 0, and on the run at 3000 ms it re-enables status updates, stops itself and
                // reloads the slider on the UI thread.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (count != 0) {
                            count--;
                        } else {
                            change = true;
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            if (scheduledFuture != null) {
                                scheduledFuture.cancel(true);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSeekbar(longAddress);
                                }
                            });
                        }

                    }
                };
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 500, TimeUnit.MILLISECONDS);
                final int progress1 = seekBar.getProgress();
                if (0 == progress1) {
                    lightOff.setBackgroundResource(R.drawable.main_off);
                    setIvOn(0);
                } else {
                    lightOff.setBackgroundResource(R.drawable.main_on);
                    if (progress1 == 100) {
                        setIvOn(2);
                    } else {
                        setIvOn(1);
                    }
                }
                // Same value as the current progress, so this does not fire the listener again.
                seekBar.setProgress(progress1);
                showLoadingDialog();

                // The packet carries the percentage as the first data byte and 0 as the second;
                // device address and type are parsed from stored strings, so a non-numeric value
                // throws NumberFormatException on the network thread.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel init = new PackageModel();
                    init.setDeviceId(device.getHost_code());
                    init.setUserId(SP_Utils.getString("usercode", ""));
                    init.setHeadType(0xC000);
                    init.setFrameType(2);
                    // A plain narrowing cast: 0 to 100 keep their value, for example 50 becomes
                    // byte 50.
                    byte d1 = (byte) progress1;
                    byte d2 = 0;
                    byte[] da = {d1, d2};
                    init.setData(da);
                    init.setPort(8);
                    init.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                    init.setLongAddress(device.getLong_address());
                    init.setDeviceType(Integer.parseInt(device.getDevice_type()));
                    byte[] bs = PackageParse.initPackageWithModel(init);
                    NettyClientManager.manager().sendMsg(bs, Constants.TCP_URL);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("TAG", "onStartTrackingTouch");
                // Setting isTouch makes onProgressChanged return early until the drag ends.
                isTouch = true;
                count = 6;
                // Stops any running countdown and blocks status refreshes so the slider is not
                // reset under the user's finger.
                change = false;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("TAG", "onStopTrackingTouch");
                isTouch = false;
                // Marks that the user acted, so an offline status now produces a toast.
                isClick = true;
                count = 6;
                // Same 3-second countdown as in onProgressChanged; the previous task was already
                // cancelled in onStartTrackingTouch.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (count != 0) {
                            count--;
                        } else {
                            change = true;
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            if (scheduledFuture != null) {
                                scheduledFuture.cancel(true);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSeekbar(longAddress);
                                }
                            });
                        }

                    }
                };
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 500, TimeUnit.MILLISECONDS);

                // Sends the final drag position once, with the same packet layout as
                // onProgressChanged.
                final int progress1 = seekBar.getProgress();
                if (0 == progress1) {
                    lightOff.setBackgroundResource(R.drawable.main_off);
                    setIvOn(0);
                } else {
                    lightOff.setBackgroundResource(R.drawable.main_on);
                    if (progress1 == 100) {
                        setIvOn(2);
                    } else {
                        setIvOn(1);
                    }
                }
                seekBar.setProgress(progress1);
                showLoadingDialog();


                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel init = new PackageModel();
                    init.setDeviceId(device.getHost_code());
                    init.setUserId(SP_Utils.getString("usercode", ""));
                    init.setHeadType(0xC000);
                    init.setFrameType(2);
                    byte d1 = (byte) progress1;
                    byte d2 = 0;
                    byte[] da = {d1, d2};
                    init.setData(da);
                    init.setPort(8);
                    init.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                    init.setLongAddress(device.getLong_address());
                    init.setDeviceType(Integer.parseInt(device.getDevice_type()));
                    byte[] bs = PackageParse.initPackageWithModel(init);
                    NettyClientManager.manager().sendMsg(bs, Constants.TCP_URL);
                });
            }
        });

    }

    /**
     * Every status type first dismisses the loading dialog on the UI thread. Type 1 reloads the
     * slider, 2 reports the host as powered off or offline, 3 reports failure and 4 reports
     * success.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    switch (type) {
                        case 1:
                            // Skipped while a command's countdown is running, so the value the
                            // user just chose is not replaced by older stored state.
                            if (change) {
                                setSeekbar(longAddress);
                            }
                            break;
                        case 2:
                            // Without a prior user action, for example right after onResume, an
                            // offline status is not shown.
                            if (isClick)
                                CustomToast.INSTANCE.showToast(ct, "设备主机断电或离线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct, "失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            break;
                    }
                }
            });
        }

        @Override
        public void onData(PackageModel model) {
            Log.i("TAG", "LightManageActivity_onData");
        }
    };

    /**
     * Handle and task of the current countdown, replaced on each send and cancelled before a new
     * one starts or when the count reaches zero.
     */
    ScheduledFuture<?> scheduledFuture;
    TimerTask timerTask;

    /**
     * 0 为睡眠，1 为读书，2 为日间
     */
    final void setIvOn(int i) {
        // Any call marks a user action; setSeekbar saves and restores this flag so a database
        // refresh does not count as one. Values other than 0, 1 and 2 change only this flag.
        isClick = true;
        if (i == 0) {
            iv_sleep.setImageResource(R.drawable.lamp_sleep_on);
            iv_read.setImageResource(R.drawable.lamp_read_off);
            iv_daytime.setImageResource(R.drawable.lamp_daytime_off);
        } else if (i == 1) {
            iv_sleep.setImageResource(R.drawable.lamp_sleep_off);
            iv_read.setImageResource(R.drawable.lamp_read_on);
            iv_daytime.setImageResource(R.drawable.lamp_daytime_off);
        } else if (i == 2) {
            iv_sleep.setImageResource(R.drawable.lamp_sleep_off);
            iv_read.setImageResource(R.drawable.lamp_read_off);
            iv_daytime.setImageResource(R.drawable.lamp_daytime_on);
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset only moves the slider; the resulting onProgressChanged sends the command. If
        // the slider already holds that value, no callback fires and nothing is sent.
        switch (v.getId()) {
            case R.id.iv_sleep:
                seekbar.setProgress(0);
                break;
            case R.id.iv_read:
                seekbar.setProgress(50);
                break;
            case R.id.iv_daytime:
                seekbar.setProgress(100);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the refresh, and setSeekbar restores it, so a fresh screen stays silent
        // about offline status until the user acts.
        isClick = false;
        setSeekbar(longAddress);
    }

    final void setSeekbar(String longAddress) {
        // Saved because setIvOn below sets isClick to true.
        boolean clicked = isClick;
        isClick = true;
        // Takes the first row with this long address; an empty result makes get(0) throw.
        device = DataSupport.where("long_address = ?", longAddress).find(Device.class).get(0);
        String state = device.getState();
        // The stored state is the brightness percentage. For example "100" selects the daytime
        // icon, "40" the reading icon, and "0" or any negative value the off lamp with the sleep
        // icon.
        int progress = Integer.parseInt(state);
        if (progress > 0) {
            lightOff.setBackgroundResource(R.drawable.main_on);
            if (progress == 100) {
                setIvOn(2);
            } else {
                setIvOn(1);
            }
        } else {
            lightOff.setBackgroundResource(R.drawable.main_off);
            setIvOn(0);
        }
        // Raised around setProgress so the listener swallows this change instead of sending it
        // back to the device. It is cleared afterwards in case the value was unchanged and no
        // callback fired.
        isFirstTime = true;
        seekbar.setProgress(Integer.parseInt(device.getState()));
        isFirstTime = false;
        isClick = clicked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the callback registry would keep calling into a destroyed activity.
        MyApplication.MyCallBack.getInstance().unRegister(call);
    }
}
