/*
 * Lets the user find Zigbee devices behind a gateway and pick them for adding. While the screen is
 * visible, it sends a device-list query (frame 0xb1) to the selected host every five seconds.
 * Replies come back through the registered callback. onData decodes them from 16-byte records into
 * Device objects, filters them against stored devices, the chosen host and the requested type, and
 * appends them to list, which backs the grid. Start and stop search frames (0xb0, 0xb2) drive a
 * 60-second countdown. Tapping a tile sends a test command, and long-pressing it leads to
 * follow-up screens whose results edit list. The host index count, list and mPosition are shared
 * between UI-thread code, tasks queued on the app executors, and the callback.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.sightmodel.SetHostActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.lvtushiguang.widget.intro.SlipPageIntroView;

import org.litepal.crud.DataSupport;

/**
 * 添加zigbee
 */
public class AddZigbeeDeviceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddZigbeeDeviceActivity";

    RelativeLayout rl_back;
    RelativeLayout rl_chenge;
    GridView gridView;
    /**
     * Grid adapter instance created in initView's companion initData. Every change to list must be
     * followed by notifyDataSetChanged on it, because it reads list directly.
     */
    MyAdapter adapter;
    /**
     * Candidate devices decoded from query replies and shown in the grid. onData appends entries,
     * the 0x6 reply edits them, and onActivityResult removes or clears them. Positions in this
     * list are what the long-press result refers back to.
     */
    List<Device> list = new ArrayList<>();
    String familyId; // 家庭id
    /**
     * Every Host row, loaded once in initView. count selects the one that every outgoing search,
     * stop and query frame is addressed to.
     */
    private List<Host> hosts;
    /**
     * Filter from the starting Intent's "type" extra. "0" accepts every decoded device, and "1"
     * accepts a per-branch subset. Any other value must equal the decimal device type, such as
     * "259". onData calls equals on it, so the extra must be present.
     */
    String types; // 设备类型
    TextView tv_time;
    TextView tv_start;
    TextView tv_center;
    /**
     * Holds the most recent tile wiggle started by amin; each tap replaces the reference.
     */
    public ObjectAnimator objectAnimator;
    /**
     * Seconds left in the search countdown. It is reset to 60 when a start reply succeeds, and set
     * to -1 once the countdown has issued stopSearch.
     */
    int time = 60;
    /**
     * Countdown task run once a second while a search is active; scheduledFuture1 is its schedule
     * handle and is what actually stops further ticks.
     */
    TimerTask timerTask1;
    /**
     * List index, kept as a string, reported back by the long-press screen. The later 0x6 reply
     * uses it to find which entry to toggle, so it must still point at the same entry when that
     * reply arrives.
     */
    String mPosition;  // 子监听返回点击的设备位置
    ScheduledFuture<?> scheduledFuture1;

    /**
     * Five-second device-list poll. It is started in onResume and after a host change, and
     * cancelled in onPause; scheduledFuture is its handle.
     */
    private TimerTask timerTask;
    private ScheduledFuture<?> scheduledFuture;


    /**
     * Decides whether a decoded device should be left out. It returns true when the long address,
     * channel suffix included, already exists in the stored Device table or in list. It also
     * returns true when the record's host code differs from hosts.get(count), so replies from any
     * gateway other than the selected one are dropped. Each call reloads the whole Device table
     * through LitePal, once per decoded entry.
     */
    final boolean hasTheDevice(Device device) {
        List<Device> devices = DataSupport.findAll(Device.class);
        for (int i = 0; i < devices.size(); i++) {
            if (device.getLong_address().equals(devices.get(i).getLong_address())) {
                return true;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (device.getLong_address().equals(list.get(i).getLong_address())) {
                return true;
            }
        }
        // Needs hosts to be non-empty and count to be a valid index. Queries are only sent from
        // findDevice after its empty-host check, so replies handled here come after that check.
        return !device.getHost_code().equals(hosts.get(count).getHost_code());
    }

    /**
     * Index into hosts of the gateway in use. It starts at the first host and is replaced by the
     * position returned from the host picker (request code 2).
     */
    private int count = 0;
    /**
     * One-page guide overlay, shown on top of the grid until the user dismisses it once.
     */
    private SlipPageIntroView mIntro;
    /**
     * Receives gateway status codes and parsed frames from the application-wide callback registry,
     * from registration in initView until onDestroy unregisters it.
     */
    MyApplication.MyCallBack.CallBack call = new MyApplication.MyCallBack.CallBack() {
        @Override
        public void onChange(final int type) {
            // Toasts are posted to the UI thread. Codes 2, 3 and 4 map to the host-offline,
            // failure and success messages; any other code shows nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 2:
                            CustomToast.INSTANCE.showToast(ct,"设备主机断电或离线");
                            break;
                        case 3:
                            CustomToast.INSTANCE.showToast(ct,"失败");
                            break;
                        case 4:
                            CustomToast.INSTANCE.showToast(ct,"成功");
                            break;
                    }
                }
            });
        }

        @Override
        public void onData(PackageModel model) {

            // Device-list reply. Its payload is a run of 16-byte records: bytes 0-1 are the type
            // and 2-3 the short address, both little-endian. Bytes 4-11 are the long address, 12
            // the channel count, 13 the per-channel state bits, 14 the small type, and 15 the
            // per-channel upgrade bits. Some types reuse these bytes differently, as noted per
            // branch.
            if (model.getFrameType() == 0xb1) {

                byte[] data = model.getData();
                // 每条设备记录16字节
                if (data.length % 16 == 0) {
                    for (int i = 0; i < data.length; i += 16) {
                        // For example, bytes 0x03, 0x01 give 3 + 1*256 = 259, which is 0x103, the
                        // light type below.
                        int type = toInt(new byte[]{data[i], data[i + 1]});
                        int address = toInt(new byte[]{data[i + 2], data[i + 3]});
                        byte[] longAddressTemp = new byte[8];
                        System.arraycopy(data, i + 4, longAddressTemp, 0, longAddressTemp.length);
                        // The long address becomes eight unsigned decimal bytes joined by colons,
                        // so bytes 0x01, 0x0A, 0xFF, ... start "1:10:255:". Masking with 0xFF
                        // keeps bytes above 0x7F from printing as negative numbers.
                        String longAddress = "";
                        for (int i1 = 0; i1 < longAddressTemp.length; i1++) {
                            if (i1 == 0) {
                                longAddress += (longAddressTemp[i1] & 0xFF);
                            } else {
                                longAddress += ":" + (longAddressTemp[i1] & 0xFF);
                            }
                        }
                        // Read unsigned. For lights, control panels and scene panels this is the
                        // channel count and sets how many entries the record produces.
                        int size = toInt(new byte[]{data[i + 12]});
                        Byte bite1 = data[i + 13];
                        int smallType = toInt(new byte[]{data[i + 14]});
                        // 是否被升级了
                        Byte bite2 = data[i + 15];

                        // 0x103 is 259 in decimal. One entry is made per channel, each with the
                        // channel index appended to the long address, such as "1:2:3:4:5:6:7:8_0".
                        if (type == 0x103) { // 灯
                            for (int j = 0; j < size; j++) {
                                int deviceState = 0;
                                int isUp = 0;
                                // Channel j reads bit j of the state byte and of the upgrade byte,
                                // for j from 0 to 5. Channels beyond 5 keep state 0 and count as
                                // not upgraded. For example, state 0x05 with size 3 gives states
                                // 1, 0, 1.
                                if (j == 0) {
                                    /*设备状态*/
                                    deviceState = (bite1 & 0x01) == 0x01 ? 1 : 0;
                                    /*设备是否支持升级*/
                                    isUp = (bite2 & 0x01) == 0x01 ? 1 : 0;
                                } else if (j == 1) {
                                    deviceState = (bite1 & 0x02) == 0x02 ? 1 : 0;
                                    isUp = (bite2 & 0x02) == 0x02 ? 1 : 0;
                                } else if (j == 2) {
                                    deviceState = (bite1 & 0x04) == 0x04 ? 1 : 0;
                                    isUp = (bite2 & 0x04) == 0x04 ? 1 : 0;
                                } else if (j == 3) {
                                    deviceState = (bite1 & 0x08) == 0x08 ? 1 : 0;
                                    isUp = (bite2 & 0x08) == 0x08 ? 1 : 0;
                                } else if (j == 4) {
                                    deviceState = (bite1 & 0x10) == 0x10 ? 1 : 0;
                                    isUp = (bite2 & 0x10) == 0x10 ? 1 : 0;
                                } else if (j == 5) {
                                    deviceState = (bite1 & 0x20) == 0x20 ? 1 : 0;
                                    isUp = (bite2 & 0x20) == 0x20 ? 1 : 0;
                                }
                                int deviceTypeTemp = 0;
                                // A channel whose upgrade bit is set is listed as a control panel,
                                // 0x109 (265), instead of a light, 0x103 (259). The 0x6 switch
                                // reply toggles between these same two values.
                                if (isUp == 1) {
                                    deviceTypeTemp = 0x109; //控制面板
                                } else {
                                    deviceTypeTemp = 0x103;
                                }
                                Log.e("TAG", "type = " + deviceTypeTemp + "address = " + address + "longaddress = " + longAddress);
                                Device device = new Device();
                                device.setDevice_type(deviceTypeTemp + "");
                                device.setDevice_address(address + "");
                                // The suffix makes each channel its own entry for hasTheDevice.
                                // The tap and mode-switch handlers later split on "_" to turn it
                                // back into a port.
                                device.setLong_address(longAddress + "_" + j);
                                device.setHost_code(model.getDeviceId());
                                device.setState(deviceState + "");
                                device.setDevice_small_type(smallType + "");
                                if (!hasTheDevice(device)) {
                                    // Light channels are added for filter "0" or for a filter
                                    // equal to their resulting type, 259 or 265. Filter "1" adds
                                    // none of them.
                                    if (types.equals("0")) {
                                        list.add(device);
                                    } else if (types.equals("1")) {

                                    } else if (types.equals(device.getDevice_type())) {
                                        list.add(device);
                                    }
                                }

                            }
                        } else if (type == 0x10b) { // 多功能
                            // 0x10b is 267. A single entry is made whose long address carries the
                            // size byte as its suffix and whose state is that same byte.
                            Log.i("TAG", "size-" + size);
                            Device device = new Device();
                            device.setDevice_type(type + "");
                            device.setDevice_address(address + "");
                            device.setLong_address(longAddress + "_" + size);
                            device.setHost_code(model.getDeviceId());
                            device.setState(size + "");
                            device.setDevice_small_type(smallType + "");
                            if (!hasTheDevice(device)) {
                                if (types.equals("0")) {
                                    list.add(device);
                                } else if (types.equals("1")) {
                                    // Filter "1" only accepts types 264, 776, 777 and 778. An
                                    // entry built here is always "267", so it is added only for
                                    // filter "0" or "267".
                                    if ("264".equals(device.getDevice_type())
                                            || "776".equals(device.getDevice_type())
                                            || "777".equals(device.getDevice_type())
                                            || "778".equals(device.getDevice_type())) {
                                        list.add(device);
                                    }
                                } else if (types.equals(device.getDevice_type())) {
                                    list.add(device);
                                }
                            }
                        } else if (type == 0x30e) { // 水机空调
                            // 0x30e is 782. Bytes 12 to 15 are kept raw and joined with
                            // underscores into the state. They print as signed bytes, so 0xFF
                            // becomes "-1".
                            byte value1 = data[i + 12];
                            byte value2 = data[i + 13];
                            byte value3 = data[i + 14];
                            byte value4 = data[i + 15];
                            Device device = new Device();
                            device.setDevice_type(type + "");
                            device.setDevice_address(address + "");
                            // No channel suffix here, so the entry's key is the bare
                            // colon-separated long address.
                            device.setLong_address(longAddress);
                            device.setHost_code(model.getDeviceId());
                            device.setState(value1 + "_" + value2 + "_" + value3 + "_" + value4);
                            device.setDevice_small_type("0");
                            if (!hasTheDevice(device)) {
                                // All three filter cases accept this entry: "0", "1", or an exact
                                // "782".
                                if (types.equals("0")) {
                                    list.add(device);
                                } else if (types.equals("1")) {
                                    list.add(device);
                                } else if (types.equals(device.getDevice_type())) {
                                    list.add(device);
                                }
                            }
                        } else if (type == 0xab) {

                        } else if (type == 0x109) { // 控制面板
                            // 0x109 is 265. Only channels 0 to 2 read a state bit; a size above 3
                            // still creates the extra entries, with state 0. Filter "1" adds none
                            // of them.
                            Log.e("TAG", "控制面板");
                            for (int j = 0; j < size; j++) {
                                int deviceState = 0;
                                if (j == 0) {
                                    deviceState = (bite1 & 0x01) == 0x01 ? 1 : 0; // 1: 开 0: 关
                                } else if (j == 1) {
                                    deviceState = (bite1 & 0x02) == 0x02 ? 1 : 0;
                                } else if (j == 2) {
                                    deviceState = (bite1 & 0x04) == 0x04 ? 1 : 0;
                                }
                                Device device = new Device();
                                device.setDevice_type(type + "");
                                device.setDevice_address(address + "");
                                device.setLong_address(longAddress + "_" + j);
                                device.setHost_code(model.getDeviceId());
                                device.setState(deviceState + "");
                                device.setDevice_small_type(smallType + "");
                                if (!hasTheDevice(device)) {
                                    if (types.equals("0")) {
                                        list.add(device);
                                    } else if (types.equals("1")) {

                                    } else if (types.equals(device.getDevice_type())) {
                                        list.add(device);
                                    }
                                }
                            }
                        } else if (type == 0x108) { // 情景面板
                            // 0x108 is 264. One entry is made per channel, and each carries the
                            // total channel count as its state rather than an on/off bit.
                            for (int j = 0; j < size; j++) {
                                Device device = new Device();
                                device.setDevice_type(type + "");
                                device.setDevice_address(address + "");
                                device.setLong_address(longAddress + "_" + j);
                                device.setHost_code(model.getDeviceId());
                                // With size 4, for example, entries _0 to _3 each get state "4".
                                device.setState(size + "");
                                device.setDevice_small_type(smallType + "");
                                if (!hasTheDevice(device)) {
                                    if (types.equals("0")) {
                                        list.add(device);
                                    } else if (types.equals("1")) {
                                        list.add(device);
                                    } else if (types.equals(device.getDevice_type())) {
                                        list.add(device);
                                    }
                                }
                            }
                        } else if (type == 0x308) { // 温湿度
                            // 0x308 is 776. Temperature and humidity are read little-endian from
                            // bytes 4-5 and 6-7, the same bytes that also form the long address
                            // above.
                            int temperature = toInt(new byte[]{data[i + 4], data[i + 5]});
                            int humidity = toInt(new byte[]{data[i + 6], data[i + 7]});
                            Device device = new Device();
                            device.setDevice_type(type + "");
                            device.setDevice_address(address + "");
                            device.setLong_address(longAddress);
                            device.setHost_code(model.getDeviceId());
                            // For example, bytes 0x10, 0x01, 0x32, 0x00 give 16 + 256 = 272 and
                            // 50, stored as "272_50".
                            device.setState(temperature + "_" + humidity);
                            device.setDevice_small_type("0");
                            if (!hasTheDevice(device)) {
                                if (types.equals("0")) {
                                    list.add(device);
                                } else if (types.equals("1")) {
                                    list.add(device);
                                } else if (types.equals(device.getDevice_type())) {
                                    list.add(device);
                                }
                            }
                        } else {
                            // Any other type apart from 0xab (171), which adds nothing, becomes
                            // one entry. It has no channel suffix and uses the size byte as its
                            // state. Filter "1" applies the same four-type subset as the 0x10b
                            // branch.
                            Device device = new Device();
                            device.setDevice_type(type + "");
                            device.setDevice_address(address + "");
                            device.setLong_address(longAddress);
                            device.setHost_code(model.getDeviceId());
                            device.setState(size + "");
                            device.setDevice_small_type(smallType + "");
                            if (!hasTheDevice(device)) {
                                if (types.equals("0")) {
                                    list.add(device);
                                } else if (types.equals("1")) {
                                    if ("264".equals(device.getDevice_type())
                                            || "776".equals(device.getDevice_type())
                                            || "777".equals(device.getDevice_type())
                                            || "778".equals(device.getDevice_type())) {
                                        list.add(device);
                                    }
                                } else if (types.equals(device.getDevice_type())) {
                                    list.add(device);
                                }
                            }
                        }
                    }
                    // 回到主线程刷新列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter must be told on the UI thread.
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            } else if (model.getFrameType() == 0xb0) { // 开始搜索
                // Start-search reply. The first payload byte is a status: 0xff and 0xf0 are shown
                // as failure and timeout, and any other value starts the countdown. The dialog
                // opened by the start button is dismissed in every case.
                final byte code = model.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (code == (byte) 0xff) {
                            CustomToast.INSTANCE.showToast(ct, "失败");
                        } else if (code == (byte) 0xf0) {
                            CustomToast.INSTANCE.showToast(ct, "超时");
                        } else {
                            // Success swaps the start button for the countdown text and the stop
                            // button.
                            tv_time.setVisibility(View.VISIBLE);
                            tv_center.setVisibility(View.VISIBLE);
                            tv_start.setVisibility(View.GONE);
                            // Countdown trace: the first tick runs at once and shows 60S, and each
                            // later tick a second apart shows one less. When time reaches 0, the
                            // next tick sends stopSearch, cancels its own schedule and sets time
                            // to -1. A tick that still runs after that shows 0S rather than a
                            // negative count.
                            time = 60;
                            timerTask1 = new TimerTask() {
                                @Override
                                public void run() {
                                    if (time == 0) {
                                        stopSearch();
                                        if (timerTask1 != null) {
                                            timerTask1.cancel();
                                        }
                                        if (scheduledFuture1 != null) {
                                            scheduledFuture1.cancel(false);
                                        }
                                        time = -1;
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The decrement runs here on the UI thread after the
                                                // text is set, so the label shows the value before
                                                // it drops.
                                                tv_time.setText(time < 0 ? "0S" : time + "S");
                                                time--;
                                            }
                                        });
                                    }
                                }
                            };
                            // Any countdown left from an earlier start is cancelled before the new
                            // one is scheduled, so only one schedule keeps stepping time.
                            if (scheduledFuture1 != null) {
                                scheduledFuture1.cancel(true);
                            }
                            // One-second fixed delay with no initial delay; the first tick fires
                            // immediately.
                            scheduledFuture1 = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask1, 0, 1000, TimeUnit.MILLISECONDS);
                            // The host picker stays unclickable until a successful stop reply, so
                            // the target host is not switched mid-search.
                            rl_chenge.setClickable(false);
                            CustomToast.INSTANCE.showToast(ct, "成功");
                        }

                    }
                });

            } else if (model.getFrameType() == 0xb2) { // 停止搜索
                // Stop-search reply, with the same status byte rules as the start reply. Success
                // restores the start button, cancels the countdown and unlocks the host picker.
                final byte code = model.getData()[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (code == (byte) 0xff) {
                            CustomToast.INSTANCE.showToast(ct, "失败");
                        } else if (code == (byte) 0xf0) {
                            CustomToast.INSTANCE.showToast(ct, "超时");
                        } else {
                            tv_time.setVisibility(View.GONE);
                            tv_center.setVisibility(View.GONE);
                            tv_start.setVisibility(View.VISIBLE);
                            if (timerTask1 != null) {
                                timerTask1.cancel();
                            }
                            if (scheduledFuture1 != null) {
                                scheduledFuture1.cancel(true);
                            }
                            rl_chenge.setClickable(true);
                            CustomToast.INSTANCE.showToast(ct, "成功");
                        }

                    }
                });
            } else if (model.getFrameType() == 0x6) { // 切换
                // Type-switch reply. Unlike the search replies, the status is the second payload
                // byte, so the payload must hold at least two bytes.
                final byte code = model.getData()[1];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (code == (byte) 0xff) {
                            CustomToast.INSTANCE.showToast(ct, "失败");
                        } else if (code == (byte) 0xf0) {
                            CustomToast.INSTANCE.showToast(ct, "超时");
                        } else {
                            CustomToast.INSTANCE.showToast(ct, "成功");
                            // On success, the entry at mPosition flips between 259 and 265
                            // locally, mirroring the request changeDeviceType sent; the grid is
                            // then refreshed.
                            Device device = list.get(Integer.parseInt(mPosition));
                            if ("259".equals(device.getDevice_type())) {
                                device.setDevice_type("265");

                            } else {
                                device.setDevice_type("259");
                            }
                            list.set(Integer.parseInt(mPosition), device);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }
    };

    /**
     * Each byte is masked to 0-255 and shifted left by 8 times its index, so {0x0E, 0x03} gives 14
     * + 3*256 = 782. A single byte yields its unsigned value, so 0xFF gives 255.
     */
    public int toInt(byte[] res) {
        // 小端序：第一个字节为最低位
        int targets = 0;
        for (int i = 0; i < res.length; i++) {
            targets += (res[i] & 0xff) << i * 8;
        }
        return targets;
    }

    /**
     * Inflates this screen's layout and sets the status-bar text color mode through TitleUtils.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_addzigbeedevice);
        TitleUtils.setStatusTextColor(true, this);
    }

    /**
     * Binds views and loads the state the rest of the screen depends on: the callback
     * registration, the type filter from the Intent, and the host list. The registration here
     * pairs with the unregister in onDestroy.
     */
    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_chenge = (RelativeLayout) findViewById(R.id.rl_chenge);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_center = (TextView) findViewById(R.id.tv_center);
        gridView = (GridView) findViewById(R.id.gridView);
        familyId = SP_Utils.getString("familyId", "");
        MyApplication.MyCallBack.getInstance().register(call);
        Intent intent = getIntent();
        types = intent.getStringExtra("type");
        // Loaded once. The host picker's returned position indexes into this same list, and count
        // is only valid against it.
        hosts = DataSupport.findAll(Host.class);

        mIntro = (SlipPageIntroView) findViewById(R.id.intro);
        mIntro.setDate(new int[]{R.drawable.guide_equ_add});
        // Dismissing the guide stores false under its preference key. Because the default is true,
        // the guide shows only until the first dismissal.
        mIntro.setOnClickNextListener(view -> {
            mIntro.setVisibility(View.GONE);
            SP_Utils.saveBoolean("not_sure_intro_3", false);
        });
        if (SP_Utils.getBoolean("not_sure_intro_3", true)) {
            mIntro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes the four clickable views to onClick and attaches the adapter, which must exist before
     * any reply calls notifyDataSetChanged.
     */
    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        rl_chenge.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Restarts the five-second poll each time the screen becomes visible. Any leftover task and
     * schedule are cancelled first, so only one poll is active, and the first query is sent
     * immediately.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                findDevice();
            }
        };
        scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops polling while the screen is hidden. The search countdown is not touched here; it keeps
     * running until it reaches zero, a stop reply cancels it, or onDestroy does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    /**
     * Queues a device-list query (frame 0xb1) to the host at count on the network executor;
     * replies return through call.onData. With no hosts it sends nothing, which also keeps
     * hosts.get(count) from being reached on the polling path.
     */
    private void findDevice() {
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The header fields match startSearch and stopSearch; only the frame type differs
                // among the three requests.
                PackageModel model = new PackageModel();
                model.setDeviceId(hosts.get(count).getHost_code());
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(0xc000);
                model.setFrameType(0xb1);
                model.setPort(38);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(new byte[]{(byte) 0});
                byte[] b = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
            }
        });
    }

    /**
     * Sends frame 0xb0 to the current host. Unlike findDevice it does not check hosts, so callers
     * must make sure the list is non-empty, as onClick does.
     */
    private void startSearch() {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hosts.get(count).getHost_code());
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(0xc000);
                model.setFrameType(0xb0);
                model.setPort(38);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(new byte[]{(byte) 0});
                byte[] b = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
            }
        });
    }

    /**
     * Sends frame 0xb2 to the current host. It is called from the stop button and from the
     * countdown when it reaches zero; the reply handled in onData resets the buttons.
     */
    final void stopSearch() {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(hosts.get(count).getHost_code());
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(0xc000);
                model.setFrameType(0xb2);
                model.setPort(38);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(new byte[]{(byte) 0});
                byte[] b = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
            }
        });
    }

    /**
     * Each action except going back needs at least one host; without one, a toast asks the user to
     * add a gateway first. The start and stop buttons open a loading dialog that the matching 0xb0
     * or 0xb2 reply dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chenge:
                if (hosts.size() > 0) {
                    // Request code 2 returns the chosen host's position, which onActivityResult
                    // stores in count.
                    startActivityForResult(new Intent(ct, SetHostActivity.class), 2);
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加网关");
                }
                break;
            case R.id.tv_start: // 搜索
                if (hosts.size() > 0) {
                    showLoadingDialog();
                    startSearch();
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加网关");
                }
                break;
            case R.id.tv_center: // 停止搜索
                if (hosts.size() > 0) {
                    showLoadingDialog();
                    stopSearch();
                } else {
                    CustomToast.INSTANCE.showToast(ct, "请先添加网关");
                }
                break;
        }
    }

    /**
     * Grid adapter backed directly by list. Item ids are simply positions, so they shift when
     * entries are removed.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder, then picks an icon and label from the decimal device
         * type and small type. It shows the long address and attaches tap and long-press actions
         * bound to this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ct).inflate(R.layout.equipmentgridview_item, null);
                viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listeners below capture this device object, so they act on the entry that was
            // present when the row was last bound.
            final Device device = list.get(position);
            // Decimal types here match the hex values decoded in onData, for example 259 for 0x103
            // and 265 for 0x109.
            if ("259".equals(device.getDevice_type())) { // 开关
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light);
                    viewHolder.tv_name.setText("普通灯");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("中级灯");
                } else if ("2".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("高级灯");
                } else if ("3".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("单火灯");
                } else {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("酒店灯");
                }
            } else if ("265".equals(device.getDevice_type())) { // 控制面板
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light);
                    viewHolder.tv_name.setText("控制面板");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("中级控制面板");
                } else {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_vip);
                    viewHolder.tv_name.setText("高级控制面板");
                }
            } else if ("260".equals(device.getDevice_type())) { // 调光灯 260
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_remote);
                    viewHolder.tv_name.setText("调光灯");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_remote_vip);
                    viewHolder.tv_name.setText("中级调光灯");
                } else {
                    viewHolder.iv_image.setImageResource(R.drawable.euq_light_remote_vip);
                    viewHolder.tv_name.setText("高级调光灯");
                }
            } else if ("512".equals(device.getDevice_type())) { // 窗帘控制器 512
                viewHolder.iv_image.setImageResource(R.drawable.equ_small_curtain);
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("普通窗帘");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("中级窗帘");
                } else {
                    viewHolder.tv_name.setText("高级窗帘");
                }
            } else if ("10".equals(device.getDevice_type())) { // 门锁 10
                // Only small types 0 and 1 set a label for locks, and likewise for type 777 below.
                // Other values leave tv_name as the recycled row had it.
                viewHolder.iv_image.setImageResource(R.drawable.equ_small_euq_lock);
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("普通门锁");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("高级门锁");
                }
            } else if ("264".equals(device.getDevice_type())) { // 情景面板 264
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.equ_small_switchpanel);
                    viewHolder.tv_name.setText("普通情景面板");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.iv_image.setImageResource(R.drawable.equ_small_switchpanel);
                    viewHolder.tv_name.setText("中级情景面板");
                } else {
                    viewHolder.iv_image.setImageResource(R.drawable.equ_small_switchpanel);
                    viewHolder.tv_name.setText("高级情景面板");
                }
            } else if ("776".equals(device.getDevice_type())) { // 温湿度
                viewHolder.iv_image.setImageResource(R.drawable.euq_sencer);
                viewHolder.tv_name.setText("温湿度传感器");
            } else if ("777".equals(device.getDevice_type())) { // 人体红外
                viewHolder.iv_image.setImageResource(R.drawable.euq_bodyinfrared);
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("人体红外(纽扣电池版本)");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("人体红外(强电带光感)");
                }
            } else if ("778".equals(device.getDevice_type())) { // 门磁
                viewHolder.iv_image.setImageResource(R.drawable.euq_magneticdoor);
                viewHolder.tv_name.setText("门磁");
            } else if ("516".equals(device.getDevice_type())) { // 窗帘面板
                viewHolder.iv_image.setImageResource(R.drawable.equ_small_curtain);
                if ("0".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("窗帘面板");
                } else if ("1".equals(device.getDevice_small_type())) {
                    viewHolder.tv_name.setText("中级窗帘面板");
                } else {
                    viewHolder.tv_name.setText("高级窗帘面板");
                }
            } else if ("781".equals(device.getDevice_type())) { // 水阀
                viewHolder.iv_image.setImageResource(R.drawable.euq_small_watervalve);
                viewHolder.tv_name.setText("水阀");
            } else if ("514".equals(device.getDevice_type())) { // 推窗器
                viewHolder.iv_image.setImageResource(R.drawable.euq_pus_window);
                viewHolder.tv_name.setText("推窗器");
            } else if ("266".equals(device.getDevice_type())) { // 插座
                viewHolder.iv_image.setImageResource(R.drawable.euq_socket_vip);
                viewHolder.tv_name.setText("插座");
            } else if ("258".equals(device.getDevice_type())) { // RGB 258
                viewHolder.iv_image.setImageResource(R.drawable.euq_led_red);
                viewHolder.tv_name.setText("RGB");
            } else if ("2816".equals(device.getDevice_type())) { // 插卡取电 2816
                viewHolder.iv_image.setImageResource(R.drawable.equ_card_access_red);
                viewHolder.tv_name.setText("插卡取电");
            } else if ("267".equals(device.getDevice_type())) { // 多功能
                viewHolder.iv_image.setImageResource(R.drawable.euq_freep_red);
                viewHolder.tv_name.setText("多功能-随意贴");
            } else if ("782".equals(device.getDevice_type())) { // 水机空调
                viewHolder.iv_image.setImageResource(R.drawable.water_air_conditioning);
                viewHolder.tv_name.setText("水机空调");
            } else {
                // Any type without a branch above falls back to the generic icon and label.
                viewHolder.iv_image.setImageResource(R.drawable.euq_nomal);
                viewHolder.tv_name.setText("未知设备");
            }
            viewHolder.tv_address.setText(device.getLong_address());
            // Tapping sends a one-off control frame (0x2), chosen by type, through the network
            // executor and then wiggles the tile. Types without a branch only get the wiggle.
            convertView.setOnClickListener(v -> {
                final String deviceType = device.getDevice_type();
                if ("258".equals(deviceType)) { // RGB 258
                    AppExecutors.getInstance().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            PackageModel model = new PackageModel();
                            model.setDeviceId(device.getHost_code());
                            model.setUserId(SP_Utils.getString("usercode", ""));
                            model.setHeadType(0xc000);
                            model.setFrameType(0x2);
                            model.setData(new byte[]{(byte) 0, (byte) 2});
                            String deviceAddress = device.getDevice_address();
                            model.setPort(8);
                            model.setDeviceAddress(Integer.parseInt(deviceAddress));
                            model.setLongAddress(device.getLong_address());
                            model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                            byte[] b = PackageParse.initPackageWithModel(model);
                            NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                        }
                    });
                } else if ("259".equals(deviceType)) { // 开关 259
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(device.getHost_code());
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        model.setHeadType(0xc000);
                        model.setFrameType(0x2);
                        model.setData(new byte[]{(byte) 0, (byte) 2});
                        // Switch entries always carry a channel suffix, because both the light and
                        // control-panel branches of onData add one; split[1] is that channel
                        // index.
                        String[] split = device.getLong_address().split("_");
                        // 路序号转换为端口号
                        int port = Integer.parseInt(split[1]);
                        // Channel index to port: 0 to 8, 1 to 18, 2 to 28, 3 to 68. Any other
                        // index is used unchanged as the port, so channel 4 is sent to port 4.
                        if (port == 0) {
                            port = 8;
                        } else if (port == 1) {
                            port = 18;
                        } else if (port == 2) {
                            port = 28;
                        } else if (port == 3) {
                            port = 68;
                        }
                        String longAddress = split[0];
                        model.setPort(port);
                        model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                        model.setLongAddress(longAddress);
                        model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                        byte[] b = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                    });
                } else if ("260".equals(deviceType)) { // 调光灯 260
                    AppExecutors.getInstance().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            PackageModel model = new PackageModel();
                            model.setDeviceId(device.getHost_code());
                            model.setUserId(SP_Utils.getString("usercode", ""));
                            model.setHeadType(0xc000);
                            model.setFrameType(0x2);
                            // A random level from 0 to 100 goes in the first data byte. Curtain
                            // controllers below use the same scheme on a different port.
                            model.setData(new byte[]{(byte) new Random().nextInt(101), (byte) 0});
                            String deviceAddress = device.getDevice_address();
                            model.setPort(8);
                            model.setDeviceAddress(Integer.parseInt(deviceAddress));
                            model.setLongAddress(device.getLong_address());
                            model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                            byte[] b = PackageParse.initPackageWithModel(model);
                            NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                        }
                    });
                } else if ("512".equals(deviceType)) { // 窗帘控制器 512
                    AppExecutors.getInstance().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            PackageModel model = new PackageModel();
                            model.setDeviceId(device.getHost_code());
                            model.setUserId(SP_Utils.getString("usercode", ""));
                            model.setHeadType(0xc000);
                            model.setFrameType(0x2);
                            model.setData(new byte[]{(byte) new Random().nextInt(101), (byte) 0});
                            String deviceAddress = device.getDevice_address();
                            // Curtain controllers use port 0x12 (18) instead of 8.
                            model.setPort(0x12);
                            model.setDeviceAddress(Integer.parseInt(deviceAddress));
                            model.setLongAddress(device.getLong_address());
                            model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                            byte[] b = PackageParse.initPackageWithModel(model);
                            NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                        }
                    });
                } else if ("264".equals(deviceType)
                        || "265".equals(deviceType)
                        || "516".equals(deviceType)) { // 情景面板 264 开关面板 265 窗帘面板 516
                    Log.e("TAG", "deviceType" + deviceType + "-OnClick");
                    AppExecutors.getInstance().networkIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            PackageModel model = new PackageModel();
                            model.setDeviceId(device.getHost_code());
                            model.setUserId(SP_Utils.getString("usercode", ""));
                            model.setHeadType(0xc000);
                            model.setFrameType(0x2);
                            model.setData(new byte[]{(byte) 0, (byte) 0});
                            // Any channel suffix is dropped, and every channel of a panel is sent
                            // to port 8.
                            String[] split = device.getLong_address().split("_");
                            String longAddress = split[0];
                            model.setPort(8);
                            model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                            model.setLongAddress(longAddress);
                            model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                            byte[] b = PackageParse.initPackageWithModel(model);
                            NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                        }
                    });
                } else if ("781".equals(deviceType)) { // 水阀 781
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(device.getHost_code());
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        model.setHeadType(0xc000);
                        model.setFrameType(0x2);
                        int state = Integer.parseInt(device.getState());
                        model.setData(new byte[]{(byte) 00, (byte) 02});
                        model.setPort(8);
                        model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                        model.setLongAddress(device.getLong_address());
                        model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                        byte[] b = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                    });
                } else if ("2816".equals(deviceType)) { // 插卡取电 2816
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(device.getHost_code());
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        model.setHeadType(0xc000);
                        model.setFrameType(0x2);
                        model.setData(new byte[]{(byte) 00, (byte) 02});
                        model.setPort(8);
                        model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                        model.setLongAddress(device.getLong_address());
                        model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                        byte[] b = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                    });
                } else if ("267".equals(deviceType)) { // 多功能
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        PackageModel model = new PackageModel();
                        model.setDeviceId(device.getHost_code());
                        model.setUserId(SP_Utils.getString("usercode", ""));
                        model.setHeadType(0xc000);
                        model.setFrameType(0x2);
                        model.setData(new byte[]{(byte) 0, (byte) 0});
                        model.setPort(8);
                        model.setDeviceAddress(Integer.parseInt(device.getDevice_address()));
                        model.setLongAddress(device.getLong_address());
                        model.setDeviceType(Integer.parseInt(device.getDevice_type()));
                        byte[] b = PackageParse.initPackageWithModel(model);
                        NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
                    });
                }
                // The wiggle runs for every tap, whether or not a frame was sent.
                amin(v);
            });
            // Long-press opens AddDeviceToHomeActivity with request code 1, passing the position
            // and type as strings. Its result comes back to onActivityResult case 1, which sets
            // mPosition.
            convertView.setOnLongClickListener(v -> {
                startActivityForResult(new Intent(ct, AddDeviceToHomeActivity.class)
                        .putExtra("position", "" + position)
                        .putExtra("type", "" + device.getDevice_type()), 1);
                return true;
            });
            return convertView;
        }
    }

    /**
     * Caches the three child views of a grid item in the item's tag so getView can skip repeated
     * lookups.
     */
    class ViewHolder {
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_address;
    }

    /**
     * Unregisters the callback added in initView and cancels a still-running search countdown; the
     * poll was already cancelled in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.MyCallBack.getInstance().unRegister(call);
        if (scheduledFuture1 != null) {
            scheduledFuture1.cancel(true);
        }
    }

    /**
     * Asks the entry's host to switch one channel between light and control-panel modes (frame
     * 0x6). The data is {0, 1} when the entry is currently 259 (0x103) and {0, 0} otherwise. The
     * port comes from the channel suffix, as in the tap handler. list is not changed here; the 0x6
     * reply flips the type at mPosition.
     */
    private void changeDeviceType(final int position) {
        showLoadingDialog();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(list.get(position).getHost_code());
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xc000);
            model.setFrameType(0x6);
            if (0x103 == Integer.parseInt(list.get(position).getDevice_type())) {
                model.setData(new byte[]{(byte) 00, (byte) 01});
            } else {
                model.setData(new byte[]{(byte) 00, (byte) 00});
            }
            String[] split = list.get(position).getLong_address().split("_");
            // 路序号转换为端口号
            int port = Integer.parseInt(split[1]);
            if (port == 0) {
                port = 8;
            } else if (port == 1) {
                port = 18;
            } else if (port == 2) {
                port = 28;
            } else if (port == 3) {
                port = 68;
            }
            String longAddress = split[0];
            model.setPort(port);
            model.setDeviceAddress(Integer.parseInt(list.get(position).getDevice_address()));
            model.setLongAddress(longAddress);
            model.setDeviceType(Integer.parseInt(list.get(position).getDevice_type()));
            byte[] b = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(b, Constants.TCP_URL);
        });
    }

    /**
     * Handles three request codes: 1 from the long-press screen, 2 from the host picker, and 3
     * from the info screen opened in case 1. Only RESULT_OK results are acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "requestcode-" + requestCode);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // code and position are trimmed without a null check, so an OK result must
                    // carry both extras. Code 1 opens AddZigbeeInfoActivity and code 2 requests
                    // the mode switch.
                    String code = bundle.getString("code").trim();
                    mPosition = bundle.getString("position").trim();
                    if ("1".equals(code)) {
                        Device device = list.get(Integer.parseInt(mPosition));
                        // Request code 3 returns the long address the info screen handled, plus a
                        // "where" value, so the matching entries can be removed from the grid.
                        startActivityForResult(new Intent(ct, AddZigbeeInfoActivity.class)
                                .putExtra("hostCode", device.getHost_code())
                                .putExtra("longAddress", device.getLong_address())
                                .putExtra("deviceAddress", device.getDevice_address())
                                .putExtra("deviceType", device.getDevice_type())
                                .putExtra("deviceSmallType", device.getDevice_small_type()), 3);
                    } else if ("2".equals(code)) {
                        changeDeviceType(Integer.parseInt(mPosition));
                    } else if ("3".equals(code)) {
                        Device device = list.get(Integer.parseInt(mPosition));
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String position = bundle.getString("position").trim();
                    // Switching hosts discards every candidate and restarts polling at once
                    // against the new host. hasTheDevice then drops records from the previous
                    // host, so late replies from it do not refill the list.
                    count = Integer.parseInt(position);
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (scheduledFuture != null) {
                        scheduledFuture.cancel(true);
                    }
                    list.clear();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            findDevice();
                        }
                    };
                    // Same five-second fixed-delay poll as onResume, with no initial delay.
                    scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 5000, TimeUnit.MILLISECONDS);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String longAddress = bundle.getString("longAddress").trim();
                    // "add" removes only the entry whose key matches exactly; if several match,
                    // the last one is removed. Otherwise every entry whose key has the same part
                    // before "_" is removed. For example "1:2:3:4:5:6:7:8_1" removes the _0, _1
                    // and _2 entries of that device.
                    boolean equals = "add".equals(bundle.getString("where").trim());
                    if (equals) {
                        int position = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (longAddress.equals(list.get(i).getLong_address())) {
                                position = i;
                            }
                        }
                        if (position != -1) {
                            list.remove(position);
                        }
                    } else {
                        String[] split = longAddress.split("_");
                        String substring = split[0];
                        Iterator<Device> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Device device = iterator.next();
                            if (device.getLong_address().split("_")[0].equals(substring)) {
                                iterator.remove();
                            }
                        }
                    }
                    // One refresh after either removal path; when nothing matched, the grid is
                    // simply redrawn unchanged.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * Rocks the view between -1 and 1 degrees. Runs last 100 ms each, and 20 repeats give 21 runs,
     * about 2.1 s. Each call creates a new animator and stores it in objectAnimator, replacing the
     * reference to the previous one.
     */
    public void amin(View v) {
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                v,
                PropertyValuesHolder.ofFloat("rotation", -1f, 1f)
        );
        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(20);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Resets the tilt so a cancelled wiggle does not leave the view at whatever angle
                // it had reached.
                v.setRotation(0);
                v.clearAnimation();    //清除动画
                v.invalidate();  //更新视图
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }
}
