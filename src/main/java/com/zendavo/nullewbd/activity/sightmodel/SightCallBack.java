/*
 * Turns replies from the application-wide packet callback into changes on the scene grid of a
 * SightModeActivity, and into toasts. The activity builds one instance with itself as owner and
 * registers it. onData then branches on the frame type of each PackageModel: 0xA2 and 0xF1 replies
 * add or refresh entries in owner.list, 0xA3 removes the entry at owner.delPosition, 0xA4 and 0xF2
 * report the result of running a scene, and 0xA7 rebuilds Appdate.modelDevices before opening
 * SightAddInfoActivity for editing. It reads and writes the owner's package-private state
 * directly: list, adapter, dialog, delPosition, isClick, the two load flags and groupControllist.
 * Toasts and adapter notifications go through runOnUiThread.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.net.response.ObtainGroupEntity;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.ScenceHelper;
import com.zendavo.nullewbd.packageParse.ScenceModel;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SortHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

class SightCallBack implements MyApplication.MyCallBack.CallBack {

    /**
     * The activity whose fields this callback reads and changes. It is fixed at construction and
     * is the same activity that registers and unregisters this instance.
     */
    final SightModeActivity owner;

    SightCallBack(SightModeActivity owner) {
        this.owner = owner;
    }


    /**
     * Maps status events to toasts on the UI thread. Event 2 warns only when owner.isClick is set,
     * which happens after the user taps a scene to run it. Events 3 and 4 show failure and
     * success, and any other event is ignored.
     */
    @Override
    public void onChange(int event) {
        owner.runOnUiThread(() -> {
            switch (event) {
                case 2: {
                    if (owner.isClick) {
                        CustomToast.INSTANCE.showToast(owner.ct, "设备主机断电或离线");
                    }
                    break;
                }
                case 3: {
                    CustomToast.INSTANCE.showToast(owner.ct, "失败");
                    break;
                }
                case 4: {
                    CustomToast.INSTANCE.showToast(owner.ct, "成功");
                    break;
                }
            }
        });
    }

    @Override
    public void onData(PackageModel data) {
        List<Model> list = Appdate.AppModel;
        // Any reply closes the loading dialog opened by control, controlAir, getAirModelInfo or
        // getModelItem, whatever its frame type. The field is still null if none of those ran yet.
        if (null != owner.dialog) {
            owner.dialog.dismiss();
        }
        // 0xA2 answers findModel. The payload is a run of 20-byte records, and a length that is
        // not a multiple of 20 drops the whole reply: 60 bytes give three records, 61 give none.
        if (data.getFrameType() == 0xA2) {
            byte[] bytes = data.getData();
            if (bytes.length % 20 != 0) {
                return;
            }
            // Records that a zigbee list has arrived; the sort step below checks this together
            // with isLoadAirModel.
            owner.isLoadMode = true;
            for (int i = 0; i < bytes.length; i += 20) {
                // A record whose first byte is 0xFF is skipped without touching the list.
                if (0xFF == (bytes[i] & 0xFF)) {
                    continue;
                }
                Model model = new Model();
                // Record layout read here: byte 0 is the position, stored as decimal text (0x05
                // becomes "5"). Byte 1 is the icon index into the activity's two 15-entry drawable
                // arrays. Bytes 2 to 13 hold the 12-byte name, and bytes 14 to 19 are not read.
                model.setPosition(owner.toInt(new byte[]{bytes[i]}) + "");
                model.setIcon(owner.toInt(new byte[]{bytes[i + 1]}));
                byte[] nameByte = new byte[12];
                for (int j = 0; j < nameByte.length; j++) {
                    nameByte[j] = bytes[j + i + 2];
                }
                // Every zero byte in the name is dropped, not only trailing padding, before UTF-8
                // decoding.
                byte[] newByte = owner.getNewArray(nameByte, owner.getLenght(nameByte));
                try {
                    model.setName(new String(newByte, "UTF-8"));
                    Log.i("TAG", "name-" + new String(newByte, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                model.setDeviceId(data.getDeviceId());
                model.setSelect(false);
                model.setType("zig");
                // Only unknown scenes are appended; a known one is refreshed in place by hasModel
                // instead.
                if (!owner.hasModel(model)) {
                    owner.list.add(model);
                }

            }
            // The list goes through SortHelper.getSenceList only once both zigbee (0xA2) and air
            // (0xF1) replies have been seen. Whichever kind arrives second triggers it, and later
            // replies of either kind repeat it.
            if (owner.isLoadMode && owner.isLoadAirModel) {
                owner.list = SortHelper.getSenceList(owner.ct, owner.list);
            }
            // The rows were changed outside the posted block, so only the notification runs on the
            // UI thread.
            owner.runOnUiThread(() -> owner.adapter.notifyDataSetChanged());

        } else if (data.getFrameType() == 0xA3) {
            // 0xA3 answers delModel. The status is the first payload byte compared as a signed
            // value, so -1 is 0xFF and -16 is 0xF0. -2 has its own toast asking for a linkage
            // binding to be removed first.
            byte[] bytes = data.getData();
            byte code = bytes[0];
            owner.runOnUiThread(() -> {
                if ((int) code == -1) {
                    CustomToast.INSTANCE.showToast(owner.ct, "失败");
                    return;
                } else if ((int) code == -2) {
                    CustomToast.INSTANCE.showToast(owner.ct, "请先解除联动绑定,再做删除");
                    return;
                } else if ((int) code == -16) {
                    CustomToast.INSTANCE.showToast(owner.ct, "超时");
                    return;
                }
                CustomToast.INSTANCE.showToast(owner.ct, "删除成功");
                // Any other status counts as success and removes the row at owner.delPosition,
                // which was set when the user confirmed. The bounds check skips the removal when
                // that index is no longer inside the list.
                if (owner.delPosition < owner.list.size()) {
                    owner.list.remove(owner.delPosition);
                    owner.adapter.notifyItemRemoved(owner.delPosition);
                }
            });
        } else if (data.getFrameType() == 0xA4) {
            byte[] bytes = data.getData();
            // 0xA4 answers control, which runs a zigbee scene. -1 and -16 show failure and timeout
            // toasts, and any other status shows success.
            byte code = bytes[0];
            owner.runOnUiThread(() -> {
                if ((int) code == -1) {
                    CustomToast.INSTANCE.showToast(owner.ct, "失败");
                    return;
                } else if ((int) code == -16) {
                    CustomToast.INSTANCE.showToast(owner.ct, "超时");
                    return;
                }
                CustomToast.INSTANCE.showToast(owner.ct, "成功");
            });
        } else if (data.getFrameType() == 0xA7) {
            // 0xA7 answers getModelItem with the full definition of one scene. The definition is
            // turned into Appdate.modelDevices and then opened in SightAddInfoActivity.
            byte[] bytes = data.getData();
            byte code = bytes[0];
            owner.runOnUiThread(() -> {
                // A first byte of 0xFF means the scene could not be fetched.
                if ((code & 0xFF) == 0xFF) {
                    CustomToast.INSTANCE.showToast(owner.ct, "获取失败");
                    return;
                }
                // The payload must be 20 bytes plus a whole multiple of 17 bytes before
                // ScenceHelper.praseSceneData is called. 54 passes because 34 = 2 × 17, while 50
                // is dropped without a toast.
                if ((bytes.length - 20) % 17 != 0) {
                    return;
                }

                ScenceModel scenceModel = ScenceHelper.praseSceneData(bytes);
                List<ModelDevice> mList = scenceModel.getList();
                // The shared device list is emptied and refilled from this scene alone.
                Appdate.modelDevices.clear();
                String name = "";
                int ioc = -1;
                for (ModelDevice model : mList) {
                    Log.i("TAG", "model-" + model.toString());

                    // Device address "65504" marks a group entry. Its long address is split at the
                    // colon, and the group id takes the first byte of each converted part, low
                    // then high. For example, first bytes 0x05 and 0x01 give 5 + (1 << 8) = 261.
                    // That id is matched against group numbers in owner.groupControllist, and the
                    // last match supplies name and icon.
                    if (model.getDevice_address().equals("65504")) {
                        String[] ll = model.getLong_address().split(":");
                        byte[] bp = CommonUtil.convertInt1(Integer.valueOf(ll[0]));
                        byte[] ba = CommonUtil.convertInt1(Integer.valueOf(ll[1]));
                        name = "";
                        ioc = -1;

                        int gid = (255 & bp[0]) + ((255 & ba[0]) << 8);
                        for (ObtainGroupEntity.ObtainGroupResult g : owner.groupControllist) {

                            if (g.getGroupNum().equals(gid + "")) {
                                Log.i("TAG", g.getGroupName());
                                name = g.getGroupName();
                                ioc = Integer.parseInt(g.getGroupIco());
                            }
                        }
                        Log.i("TAG", gid + "");
                    } else {
                        // Other entries take the nickname of the stored device with the same long
                        // address, or "" if none matches.
                        name = owner.getName(model.getLong_address());
                    }

                    // Device type "65488" entries are matched against Appdate.AppModel by a key
                    // made of the long address without colons followed by the device address, so
                    // "12:34" and "5" give "12345". The last matching model supplies icon and
                    // name. With no match the icon stays 0 and the name found above is kept.
                    if ("65488".equals(model.getDevice_type())) {
                        String[] ll = model.getLong_address().split(":");
                        String longAdds = "";
                        for (int j = 0; j < ll.length; j++) {
                            longAdds += ll[j];
                        }
                        String code2 = longAdds + model.getDevice_address();
                        int icon = 0;
                        for (int j = 0; j < Appdate.AppModel.size(); j++) {
                            if (code2.equals(Appdate.AppModel.get(j).getPosition())) {
                                icon = Appdate.AppModel.get(j).getIcon();
                                name = Appdate.AppModel.get(j).getName();
                            }
                        }
                        Appdate.modelDevices.add(new ModelDevice(model.getTime(), model.getDevice_address(), model.getLong_address(), model.getDevice_type()
                                , model.getState(), name, icon + ""));

                    } else {

                        // For address "65535" only device types 259, 260, 512, 514 and 517 are
                        // kept, even with an empty name; other types are dropped.
                        if ("65535".equals(model.getDevice_address())) {
                            if ("259".equals(model.getDevice_type()) || "260".equals(model.getDevice_type()) || "512".equals(model.getDevice_type()) || "514".equals(model.getDevice_type()) || "517".equals(model.getDevice_type())) {
                                Log.e("TAG", "getDevice_address == 65535 / and deviceType == " + model.getDevice_type());
                                Appdate.modelDevices.add(new ModelDevice(model.getTime(), model.getDevice_address(), model.getLong_address(), model.getDevice_type()
                                        , model.getState(), name, data.getDeviceId()));
                            }
                        } else {
                            // For any other address only types 259, 260, 512, 514, 266, 258 and
                            // 777 pass; the empty branch drops the rest.
                            if (!"259".equals(model.getDevice_type()) && !"260".equals(model.getDevice_type()) && !"512".equals(model.getDevice_type()) && !"514".equals(model.getDevice_type())
                                    && !"266".equals(model.getDevice_type()) && !"258".equals(model.getDevice_type()) && !"777".equals(model.getDevice_type())) {
                            } else {

                                // Entries whose name could not be resolved are left out.
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                Log.e("TAG", "getDevice_address != 65535 / and deviceType == " + model.getDevice_type());
                                // Type 258 also gets the group icon found above and an led_state
                                // chosen from getProt(). 0x08 gives "3", 0x12 gives "4", 0x44
                                // gives "2", and 0x3A or any other value gives "1".
                                if("258".equals(model.getDevice_type())){
                                    ModelDevice modelDevice1 = new ModelDevice(model.getTime(), model.getDevice_address(), model.getLong_address(), model.getDevice_type()
                                            , model.getState(), name, data.getDeviceId());
                                    modelDevice1.setIco(ioc);
                                    switch (model.getProt()){
                                        case 0x08:
                                            modelDevice1.led_state  ="3";
                                            break;
                                        case 0x12:
                                            modelDevice1.led_state  ="4";
                                            break;
                                        case 0x44:
                                            modelDevice1.led_state  ="2";
                                            break;
                                        case 0x3A:
                                            modelDevice1.led_state  ="1";
                                            break;
                                        default:
                                            modelDevice1.led_state  ="1";
                                            break;
                                    }

                                    Appdate.modelDevices.add(modelDevice1);
                                }else{
                                    Appdate.modelDevices.add(new ModelDevice(model.getTime(), model.getDevice_address(), model.getLong_address(), model.getDevice_type()
                                            , model.getState(), name, data.getDeviceId()));
                                }

                            }
                        }
                    }

                }

                // The edit screen gets the scene's header fields as extras, with the reply's
                // device id as hostId. The device rows stay in Appdate.modelDevices, filled above.
                owner.startActivity(new Intent(owner.ct, SightAddInfoActivity.class).putExtra("where", "edit")
                        .putExtra("icon", scenceModel.getIcon() + "").putExtra("index", scenceModel.getIndex() + "")
                        .putExtra("name", scenceModel.getName()).putExtra("hostId", data.getDeviceId())
                        .putExtra("week", scenceModel.getWeek()).putExtra("hour", scenceModel.getHour())
                        .putExtra("minutes", scenceModel.getMinutes()));

            });
        } else if (data.getFrameType() == 0xF1) {
            byte[] bytes = data.getData();
            // 0xF1 answers findAirModel with 29-byte records; any other length discards the whole
            // reply.
            if (bytes.length % 29 != 0) {
                return;
            }
            owner.isLoadAirModel=true;
            for (int i = 0; i < bytes.length; i += 29) {

                Model model = new Model();
                // Air record layout: bytes 0 to 9 are the position as UTF-8 text, the id later
                // passed to controlAir and the HTTP calls. Byte 10 is the icon index, bytes 11 to
                // 22 are the name, and bytes 23 to 28 are not read.
                byte[] position = new byte[10];
                for (int k = 0; k < position.length; k++) {
                    position[k] = bytes[k + i];
                }
                try {
                    model.setPosition(new String(position, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                model.setIcon(owner.toInt(new byte[]{bytes[i + 10]}));
                byte[] nameByte = new byte[12];
                for (int j = 0; j < nameByte.length; j++) {
                    nameByte[j] = bytes[j + i + 11];
                }
                byte[] newByte = owner.getNewArray(nameByte, owner.getLenght(nameByte));
                try {
                    model.setName(new String(newByte, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                model.setDeviceId(data.getDeviceId());
                model.setType("air");
                model.setSelect(false);
               // Air entries are deduplicated by hasAirModel rather than hasModel.
               if (!owner.hasAirModel(model)) {
                    owner.list.add(model);
                }

            }
            // Same combined-sort rule as for 0xA2 replies.
            if(owner.isLoadMode && owner.isLoadAirModel){
                owner.list=SortHelper.getSenceList(owner.ct,owner.list);
            }
            owner.runOnUiThread(() -> owner.adapter.notifyDataSetChanged());

        } else if (data.getFrameType() == 0xF2) {
            // 0xF2 answers controlAir, and its status byte is read the same way as for 0xA4.
            byte[] bytes = data.getData();
            byte code = bytes[0];
            owner.runOnUiThread(() -> {
                if ((int) code == -1) {
                    CustomToast.INSTANCE.showToast(owner.ct, "失败");
                    return;
                } else if ((int) code == -16) {
                    CustomToast.INSTANCE.showToast(owner.ct, "超时");
                    return;
                }
                CustomToast.INSTANCE.showToast(owner.ct, "成功");
            });
        }

    }


}
