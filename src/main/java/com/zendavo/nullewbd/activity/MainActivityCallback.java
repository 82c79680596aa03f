/*
 * Applies connection-state changes and parsed frames, delivered through the
 * MyApplication.MyCallBack.CallBack interface, to MainActivity. onChange maps a numeric state to a
 * toast or a state refresh on the UI thread, and every path closes the loading dialog. onData
 * dispatches on frame type. 0xB1 frames carry fixed 16-byte device records whose decoded state is
 * written into stored Device rows through LitePal. 0xA2 and 0xF1 frames carry Model entries
 * appended to the activity's modelList, and the remaining types report a one-byte result as a
 * toast or drive the lock-input dialog. UI work is posted with runOnUiThread, while the database
 * writes and list changes in onData run on whatever thread calls it.
 */
package com.zendavo.nullewbd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Holds no state of its own: every decoded result goes straight into the activity's fields, views,
 * view model or the LitePal database.
 */
class MainActivityCallback implements MyApplication.MyCallBack.CallBack {
    /**
     * Package-private fields of this activity (binding, selectDevice, change, isClick, modelList,
     * viewModel, itemAdapter, dialog_InputLock, ct) are read and written directly, so the callback
     * must be built with the activity it updates.
     */
    final MainActivity activity;

    MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int state) {

        // The whole switch runs on the UI thread because it touches views and toasts;
        // dismissLoadingDialog after the switch runs for every state, unknown ones included, so no
        // reported state leaves the loading dialog open.
        activity.runOnUiThread(() -> {
            switch (state) {

                // State 1 only refreshes the device-state display, with no toast.
                case 1:
                    activity.setState();
                    // The seek bar is refreshed only while the card is visible, a device is
                    // selected for it and the activity's change flag is set.
                    if (activity.mainActicityBinding.rlCard.getVisibility() == View.VISIBLE) {
                        if (activity.change == true && activity.selectDevice != null) {
                            activity.setSeekbar();
                        }
                    }

                    break;
                case 2:

                    // State 2 shows the offline toast only while isClick is true; otherwise it
                    // just closes the loading dialog.
                    if (activity.isClick == true) {
                        CustomToast.INSTANCE.showToast(activity.ct, "设备主机断电或离线");
                    }
                    break;
                case 3:
                    // State 3 shows the failure toast and refreshes the state display; state 4
                    // shows the success toast without refreshing.
                    CustomToast.INSTANCE.showToast(activity.ct, "失败");
                    activity.setState();
                    break;
                case 4:
                    CustomToast.INSTANCE.showToast(activity.ct, "成功");
                    break;
                default:
                    break;
            }
            activity.dismissLoadingDialog();
        });
    }

    @Override
    public void onData(PackageModel model) {
        Log.e("TAG", "onData-getPackageModel");
        // Payload is a sequence of 16-byte device records. Bytes 0-3 are shared by all types and
        // bytes 12-15 are decoded per device type.
        if (model.getFrameType() == 0xB1) {

            Log.i("TAG", "getFrameType() == 0xB1");
            byte[] b = model.getData();
            // A partial trailing record rejects the whole frame: a 40-byte payload is dropped
            // entirely rather than parsing its first two records.
            if (b.length % 16 != 0) {
                return;
            }
            // Stored devices are loaded once per frame and each record is checked against this
            // snapshot. Only records with a match cause an update, and no Device built here is
            // saved, so this path never inserts rows.
            List<Device> list_min = DataSupport.findAll(Device.class);
            for (int i = 0; i < b.length; i += 16) {
                // Bytes 0-1 give the device type and bytes 2-3 the short address, both through
                // NumberUtils.toInt; bytes 4-11 hold the long address.
                int device_type = NumberUtils.toInt(new byte[]{b[i], b[i + 1]});
                int device_address = NumberUtils.toInt(new byte[]{b[i + 2], b[i + 3]});
                byte[] temp = new byte[8];
                System.arraycopy(b, i + 4, temp, 0, temp.length);

                // The long address becomes decimal bytes joined by colons, masked with 0xff so
                // bytes above 127 read unsigned: {1, (byte) 200, 0, 0, 0, 0, 0, 9} gives
                // "1:200:0:0:0:0:0:9".
                String addr = "";
                for (int j = 0; j < temp.length; j++) {
                    if (j == 0) {
                        addr = addr + (temp[j] & 0xff);
                    } else {
                        addr = addr + ":" + (temp[j] & 0xff);
                    }
                }

                // Multi-channel records: byte 12 is the channel count, byte 13 a bitmask with bit
                // j for channel j, and byte 14 the small type. Each channel is its own row keyed
                // by the long address plus "_j". For example, count 3 with mask 0x05 gives states
                // 1, 0, 1 for addr_0, addr_1 and addr_2.
                if (device_type == 259 || device_type == 267) {
                    //switch
                    int channel = NumberUtils.toInt(new byte[]{b[i + 12]});

                    Byte state = b[i + 13];

                    int device_small_type = NumberUtils.toInt(new byte[]{b[i + 14]});

                    // Only channels 0 to 3 test a bit, so a count above 4 gives every further
                    // channel state 0.
                    for (int j = 0; j < channel; j++) {

                        int ichannel_State = 0;
                        if (j == 0) {

                            if ((state & 0x01) == 1)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 1) {


                            if ((state & 0x02) == 2)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 2) {

                            if ((state & 0x04) == 4)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 3) {

                            if ((state & 0x08) == 8)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        }

                        Log.e("TAG", "state-" + ichannel_State);

                        Device device = new Device();
                        device.setDevice_type("" + device_type);
                        device.setDevice_address("" + device_address);
                        device.setLong_address(addr + "_" + j);
                        device.setHost_code(model.getDeviceId());
                        device.setState(ichannel_State + "");
                        device.setDevice_small_type("" + device_small_type);

                        // Matching and updating both use the per-channel long address, so only
                        // that channel's state column changes; duplicate stored rows with the same
                        // address repeat the same update.
                        for (int k = 0; k < list_min.size(); k++) {

                            if (device.getLong_address().equals(list_min.get(k).getLong_address())) {
                                Log.i("TAG", "update");
                                ContentValues values = new ContentValues();
                                values.put("state", device.getState());
                                DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());
                            }

                        }

                    }


                } else if (device_type == 267) {


                    int state = NumberUtils.toInt(new byte[]{b[i + 12]});

                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr + "_" + state);
                    device.setHost_code(model.getDeviceId());

                    for (int k = 0; k < list_min.size(); k++) {

                        if (device.getDevice_address().equals(list_min.get(k).getDevice_address())) {


                            ContentValues values = new ContentValues();
                            DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());
                        }

                    }
                } else if (device_type == 264) {

                    // Each channel row addr_j gets the channel count itself as its state. The
                    // match uses the short address, but the update targets addr_j, so it changes
                    // nothing unless a row with that exact long address exists.
                    int channel = NumberUtils.toInt(new byte[]{b[i + 12]});

                    int device_small_type = NumberUtils.toInt(new byte[]{b[i + 14]});

                    for (int j = 0; j < channel; j++) {
                        Device device = new Device();
                        device.setDevice_type("" + device_type);
                        device.setDevice_address("" + device_address);
                        device.setLong_address(addr + "_" + j);
                        device.setHost_code(model.getDeviceId());
                        device.setState("" + channel);
                        device.setDevice_small_type("" + device_small_type);

                        for (int k = 0; k < list_min.size(); k++) {
                            if (device.getDevice_address().equals(list_min.get(k).getDevice_address())) {
                                ContentValues values = new ContentValues();
                                values.put("state", device.getState());
                                DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());
                            }

                        }
                    }


                } else if (device_type == 776) {

                    // Bytes 12-13 and 14-15 are two 16-bit values stored as "alarm_fall", e.g. 1
                    // and 0 give "1_0". The row key is the bare long address without a channel
                    // suffix.
                    int alarm_state = NumberUtils.toInt(new byte[]{b[i + 12], b[i + 13]});
                    int fall_state = NumberUtils.toInt(new byte[]{b[i + 14], b[i + 15]});

                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr);
                    device.setHost_code(model.getDeviceId());
                    device.setState(alarm_state + "_" + fall_state);
                    device.setDevice_small_type("0");

                    for (int k = 0; k < list_min.size(); k++) {

                        if (device.getDevice_address().equals(list_min.get(k).getDevice_address())) {
                            ContentValues values = new ContentValues();
                            values.put("state", device.getState());
                            DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());

                        }

                    }

                } else if (device_type == 258) {

                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr);
                    device.setHost_code(model.getDeviceId());
                    device.setDevice_small_type("0");

                    // bit 0: on/off, remaining bits: fan level
                    int airstate = (b[i + 12] & 0x01) == 1 ? 1 : 0;

                    // The byte is read unsigned before the shift, so the level is always below
                    // 128.
                    int fanLevel = NumberUtils.toInt(new byte[]{(byte) ((b[i + 12] & 0xff) >> 1)});

                    // Bytes 13-14 give sourceType and the state becomes "power_fan_source": byte
                    // 12 = 0x07 with source 2 gives "1_3_2". This branch matches stored rows by
                    // long address, not short address.
                    int sourceType = NumberUtils.toInt(new byte[]{b[i + 13], b[i + 14]});

                    device.setState(airstate + "_" + fanLevel + "_" + sourceType);

                    for (int k = 0; k < list_min.size(); k++) {

                        if (device.getLong_address().equals(list_min.get(k).getLong_address())) {

                            ContentValues values = new ContentValues();
                            values.put("state", device.getState());
                            DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());

                        }

                    }

                } else if (device_type == 267) {


                    int channel = NumberUtils.toInt(new byte[]{b[i + 12]});

                    Byte state = b[i + 13];

                    int device_small_type = NumberUtils.toInt(new byte[]{b[i + 14]});

                    for (int j = 0; j < channel; j++) {
                        int ichannel_State = 0;
                        if (j == 0) {

                            if ((state & 0x01) == 1)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 1) {


                            if ((state & 0x02) == 2)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 2) {

                            if ((state & 0x04) == 4)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        } else if (j == 3) {

                            if ((state & 0x08) == 8)
                                ichannel_State = 1;
                            else
                                ichannel_State = 0;
                        }

                        Log.e("TAG", "state-" + ichannel_State);
                        Device device = new Device();
                        device.setDevice_type("" + device_type);
                        device.setDevice_address("" + device_address);
                        device.setLong_address(addr + "_" + j);
                        device.setHost_code(model.getDeviceId());
                        device.setState(ichannel_State + "");
                        device.setDevice_small_type("" + device_small_type);

                        for (int k = 0; k < list_min.size(); k++) {
                            if (device.getLong_address().equals(list_min.get(k).getLong_address())) {
                                Log.i("TAG", "update");
                                ContentValues values = new ContentValues();
                                values.put("state", device.getState());
                                DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());

                            }

                        }


                    }


                } else if (device_type == 782) {

                    Log.i("TAG", "update-782/" + addr + "/" + device_address + "/");

                    // Bytes 12 to 15 are four single-byte fields joined with underscores, so 1, 0,
                    // 1, 0 are stored as "1_0_1_0".
                    int doorState = NumberUtils.toInt(new byte[]{b[i + 12]});
                    int timeState = NumberUtils.toInt(new byte[]{b[i + 13]});
                    int lockState = NumberUtils.toInt(new byte[]{b[i + 14]});
                    int loginState = NumberUtils.toInt(new byte[]{b[i + 15]});

                    Log.i("TAG", "--" + doorState + "_" + timeState + "_" + lockState + "_" + loginState);

                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr);
                    device.setHost_code(model.getDeviceId());
                    device.setState(doorState + "_" + timeState + "_" + lockState + "_" + loginState);
                    device.setDevice_small_type("0");

                    ContentValues values = new ContentValues();

                    Log.i("TAG", "updateState-" + device.getState());

                    values.put("state", device.getState());

                    // This branch issues the update without checking list_min; if no row has this
                    // long address, the update changes nothing.
                    DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());

                } else if (device_type == 777) {


                    Log.i("TAG", "type-" + device_type);

                    // Same four-byte layout as the previous branch, but the update runs only when
                    // a stored row shares the short address.
                    int doorState = NumberUtils.toInt(new byte[]{b[i + 12]});
                    int timeState = NumberUtils.toInt(new byte[]{b[i + 13]});
                    int lockState = NumberUtils.toInt(new byte[]{b[i + 14]});
                    int loginState = NumberUtils.toInt(new byte[]{b[i + 15]});

                    Log.i("TAG", "--" + doorState + "_" + timeState + "_" + lockState + "_" + loginState);

                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr);
                    device.setHost_code(model.getDeviceId());
                    device.setState(doorState + "_" + timeState + "_" + lockState + "_" + loginState);
                    device.setDevice_small_type("0");


                    for (int k = 0; k < list_min.size(); k++) {

                        if (device.getDevice_address().equals(list_min.get(k).getDevice_address())) {


                            ContentValues values = new ContentValues();
                            values.put("state", device.getState());
                            DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());

                        }

                    }


                } else {

                    Log.i("TAG", "type-" + device_type);

                    // For any other type, byte 12 is the state and byte 14 the small type; bytes
                    // 13 and 15 are not read.
                    int state = NumberUtils.toInt(new byte[]{b[i + 12]});
                    int device_small_type = NumberUtils.toInt(new byte[]{b[i + 14]});
                    Device device = new Device();
                    device.setDevice_type("" + device_type);
                    device.setDevice_address("" + device_address);
                    device.setLong_address(addr);
                    device.setHost_code(model.getDeviceId());
                    device.setState("" + state);
                    device.setDevice_small_type("" + device_small_type);
                    for (int k = 0; k < list_min.size(); k++) {
                        if (device.getDevice_address().equals(list_min.get(k).getDevice_address())) {
                            ContentValues values = new ContentValues();
                            values.put("state", device.getState());
                            DataSupport.updateAll(Device.class, values, "long_address = ?", device.getLong_address());
                        }
                    }
                }
            }
            // One display refresh after all records have been written, posted to the UI thread
            // because this loop runs on the caller's thread.
            activity.runOnUiThread(() -> activity.setState());

        } else if (model.getFrameType() == 0xA2) {
            // Payload is 20-byte records: byte 0 position, with 0xFF marking an empty slot; byte 1
            // icon; bytes 2-13 name. Bytes 14-19 are not read. A length that isn't a multiple of
            // 20 drops the frame.
            Log.i("TAG", "getFrameType() == 0xA2");
            byte[] b = model.getData();
            if (b.length % 20 != 0) {
                return;
            }
            int i = 0;
            while (i < b.length) {
                // 0xFF marks an empty slot
                if (255 != (b[i] & 0xff)) {
                    Model model1 = new Model();
                    model1.setPosition(NumberUtils.toInt(new byte[]{b[i]}) + "");
                    model1.setIcon(NumberUtils.toInt(new byte[]{b[i + 1]}));
                    byte[] temp = new byte[12];
                    for (int j = 0; j < temp.length; j++) {
                        temp[j] = b[j + i + 2];
                    }
                    // The 12 name bytes pass through CommonUtil.getLenght and getNewArray, and the
                    // result is decoded as UTF-8; if decoding throws, the entry is still added,
                    // just without a name.
                    int size = CommonUtil.getLenght(temp);
                    byte[] temp2 = CommonUtil.getNewArray(temp, size);
                    try {
                        model1.setName(new String(temp2, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                    model1.setDeviceId(model.getDeviceId());
                    model1.setSelect(false);
                    model1.setType("zig");
                    // Entries that viewModel.hasModel already knows are skipped, so a repeated
                    // frame adds no duplicates; the full modelList is passed back to the view
                    // model after each addition.
                    if (!activity.viewModel.hasModel(model1)) {
                        activity.modelList.add(model1);
                        activity.viewModel.setModelList(activity.modelList);
                    }

                }
                i += 20;
            }
            // The adapter is notified once per frame, even when nothing was added.
            activity.runOnUiThread(() -> activity.itemAdapter.notifyDataSetChanged());
        } else if (model.getFrameType() == 0xA4) {
            Log.i("TAG", "getFrameType() == 0xA4");
            // The first payload byte is the result: 0xFF, read as the signed value -1, shows
            // failure, and any other value shows success.
            byte temp = model.getData()[0];
            activity.runOnUiThread(() -> {
                if ((int) temp == -1) {
                    CustomToast.INSTANCE.showToast(activity.ct, "失败");
                } else {
                    CustomToast.INSTANCE.showToast(activity.ct, "成功");
                }
            });
        } else if (model.getFrameType() == 0xF1) {
            // Payload is 29-byte records: bytes 0-9 position, decoded as UTF-8 without trimming;
            // byte 10 icon; bytes 11-22 name; bytes 23-28 not read. Unlike 0xA2, no record is
            // skipped as empty, and duplicates are checked with hasAirModel.
            Log.i("TAG", "getFrameType() == 0xF1");
            byte[] b = model.getData();
            if (b.length % 29 != 0) {
                return;
            }
            int i = 0;
            while (i < b.length) {
                Model model1 = new Model();
                byte[] temp = new byte[10];
                for (int j = 0; j < temp.length; j++) {
                    temp[j] = b[j + i];
                }
                try {
                    model1.setPosition(new String(temp, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                model1.setIcon(NumberUtils.toInt(new byte[]{b[i + 10]}));
                byte[] temp2 = new byte[12];
                for (int j = 0; j < temp2.length; j++) {
                    temp2[j] = b[j + i + 11];
                }
                int size = CommonUtil.getLenght(temp2);
                byte[] temp3 = CommonUtil.getNewArray(temp2, size);
                try {
                    model1.setName(new String(temp3, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                model1.setDeviceId(model.getDeviceId());
                model1.setType("air");
                model1.setSelect(false);
                if (!activity.viewModel.hasAirModel(model1)) {
                    activity.modelList.add(model1);
                    activity.viewModel.setModelList(activity.modelList);
                }

                i += 29;
            }
            activity.runOnUiThread(() -> activity.itemAdapter.notifyDataSetChanged());
        } else if (model.getFrameType() == 0xF2) {
            // The result convention is the reverse of 0xA4: only a first byte of 1 means success,
            // and any other value means failure.
            byte temp = model.getData()[0];
            activity.runOnUiThread(() -> {
                if ((int) temp == 1) {
                    CustomToast.INSTANCE.showToast(activity.ct, "成功");
                } else {
                    CustomToast.INSTANCE.showToast(activity.ct, "失败");
                }
            });
        } else if (model.getFrameType() == 0x02) {
            Log.i("TAG", "getFrameType() == " + model.getFrameType());
            Log.i("TAG", "getDeviceType() == " + model.getDeviceType());
            // Device type 0x0b00 reports the same one-byte result as 0xF2, where 1 means success.
            if (0x0b00 == model.getDeviceType()) {
                byte temp = model.getData()[0];
                activity.runOnUiThread(() -> {
                    if ((int) temp == 1) {
                        CustomToast.INSTANCE.showToast(activity.ct, "成功");
                    } else {
                        CustomToast.INSTANCE.showToast(activity.ct, "失败");
                    }
                });

            } else if (0x000a == model.getDeviceType()) {
                // Device type 0x000a drives the lock-input dialog. The loading dialog is closed
                // first, an empty payload stops there, and only operation 0 with at least three
                // bytes is acted on.
                activity.dismissLoadingDialog();
                byte[] data = model.getData();
                if (data.length == 0) {
                    return;

                }
                int op = data[0];
                activity.runOnUiThread(() -> {
                    if (op == 0 && data.length >= 3) {
                        // When data[2] is 1, the dialog gets state 0 and closes one second later;
                        // the Handler is created inside the UI runnable, so the delayed close runs
                        // on the main thread. Any other value sets state -1 and leaves the dialog
                        // open.
                        if (data[2] == 1) {
                            Log.i("TAG", "lock_success");
                            activity.dialog_InputLock.setState(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dialog_InputLock.dismiss();
                                }
                            }, 1000);
                        } else {

                            activity.dialog_InputLock.setState(-1);

                        }

                    }
                });

            }

        }
    }
}
