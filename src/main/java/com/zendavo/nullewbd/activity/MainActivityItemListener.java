/*
 * Handles taps on the main screen's device list and turns each one into an action chosen by the
 * device's type code string. A tap on an item in edit mode opens the panel settings screen.
 * Otherwise any edit selection is cleared first, and only a tap made with nothing selected reaches
 * the per-type dispatch. Switch-like types build a control packet on the network executor, send it
 * through the shared Netty client and record the device with saveRecent; seek-bar types, camera
 * players, the lock dialog and detail screens are driven through MainActivity fields and methods.
 * The secondary button opens a management screen for some types.
 */
package com.zendavo.nullewbd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.adapter.MyAdapter;
import com.zendavo.nullewbd.activity.device.ClManageActivity;
import com.zendavo.nullewbd.activity.device.LEDLightNewActivity;
import com.zendavo.nullewbd.activity.device.LightManageActivity;
import com.zendavo.nullewbd.activity.device.ThermostatActivity;
import com.zendavo.nullewbd.activity.device.ThermostatNewActivity;
import com.zendavo.nullewbd.activity.device.WaterAirConditioningActivity;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayFragment1;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayOnlineFragment1;
import com.zendavo.nullewbd.activity.device.lock.LockManageActivity;
import com.zendavo.nullewbd.activity.infrared.InfraredModelActivity;
import com.zendavo.nullewbd.activity.user.SetHostActivity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

/**
 * Holds no state of its own; every read and write goes to the MainActivity it was built with,
 * including deviceList, selectDevice and the player views.
 */
class MainActivityItemListener implements MyAdapter.OnItemClickListener{
    final MainActivity mainActivity;

    MainActivityItemListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // Taps rejected by the activity's double-click check are dropped before any state changes.
        if (mainActivity.isDoubleClick()) {
            return;
        }
        // position indexes deviceList directly, so the adapter and the list must stay in step; an
        // out-of-range position throws here.
        final MainDevice info = mainActivity.deviceList.get(position);
        String deviceType = info.getDevice_type();
        // An item that is already selected means the list is in edit mode, and tapping it edits
        // the item instead of operating the device.
        if (info.isSelect()) {
            Log.i("TAG", "编辑功能");
            Intent intent = new Intent(mainActivity.ct, SetHostActivity.class);
            intent.putExtra("bindId", "");
            intent.putExtra("itemName", "设置面板");
            intent.putExtra("deviceType", info.getDevice_type());
            // mDevice and mEditPosition record which item this request code 2 launch belongs to.
            mainActivity.startActivityForResult(intent, 2);
            mainActivity.mDevice = info;
            mainActivity.mEditPosition = position;
        } else {
            Log.i("TAG", "硬件点击操作-deviceType-" + deviceType);
            // isClick is raised before the selection check, so it is set even when the tap only
            // leaves edit mode.
            mainActivity.isClick = true;
            // Every selected item is cleared, and selectPosition ends as the highest selected
            // index; with items 1 and 3 selected it is 3, and only that row is redrawn.
            int selectPosition = -1;
            for (int i = 0; i < mainActivity.deviceList.size(); i++) {
                if (mainActivity.deviceList.get(i).isSelect()) {
                    mainActivity.deviceList.get(i).setSelect(false);
                    selectPosition = i;
                }
            }
            // If anything was selected, this tap only ends edit mode and sends no command.
            if (-1 != selectPosition) {
                mainActivity.adapter.notifyItemChanged(selectPosition);
                return;
            }
            // The zoom runs for every type that reaches the dispatch, including types with no
            // branch below, which get nothing else.
            AnimUtils.animZoom(view);
            // Type 259 expects a long address of the form prefix_index; the index picks the port
            // and only the prefix is sent as the long address.
            if ("259".equals(deviceType)) {
                // Everything inside the task, including the deviceList lookup by position, runs
                // later on the network thread, so it sees the list as it is then, not as it was at
                // the tap.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.deviceList.get(position).getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = 0;
                    // The payload toggles the stored state: state 0 sends {0, 1} and any other
                    // number sends {0, 0}. A non-numeric state makes parseInt throw, and nothing
                    // is sent.
                    data[1] = (byte) (Integer.parseInt(mainActivity.deviceList.get(position).getState()) == 0 ? 1 : 0);
                    packageModel.setData(data);
                    String long_address = mainActivity.deviceList.get(position).getLong_address();
                    // split[1] needs at least one underscore in the long address; without one, the
                    // index lookup throws inside the task.
                    String[] split = long_address.split("_");
                    int anInt = Integer.parseInt(split[1]);
                    // Indexes 0, 1, 2 and 3 map to ports 8, 18, 28 and 68, and any other index is
                    // used as the port unchanged; for example, "ABC_5" sends port 5.
                    if (anInt == 0) {
                        anInt = 8;
                    } else if (anInt == 1) {
                        anInt = 18;
                    } else if (anInt == 2) {
                        anInt = 28;
                    } else if (anInt == 3) {
                        anInt = 68;
                    }
                    String address = split[0];
                    packageModel.setPort(anInt);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()));
                    packageModel.setLongAddress(address);
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    // The full underscored long address is saved to recents, not the prefix sent
                    // in the packet.
                    mainActivity.saveRecent(long_address);
                });
            } else if ("260".equals(deviceType)) {//射灯
                // selectDevice is assigned here on the UI thread but read again inside the task,
                // so a later tap that reassigns it before the task runs changes which device is
                // addressed.
                mainActivity.selectDevice = mainActivity.deviceList.get(position);
                int state1 = Integer.parseInt(mainActivity.selectDevice.getState()) == 0 ? 100 : 0;
                int finalState = state1;
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.selectDevice.getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    // (byte) 100 is still 100, so the level fits the first payload byte unchanged.
                    data[0] = (byte) finalState;
                    data[1] = 0;
                    packageModel.setData(data);
                    packageModel.setPort(8);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.selectDevice.getDevice_address()));
                    packageModel.setLongAddress(mainActivity.selectDevice.getLong_address());
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.selectDevice.getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(mainActivity.selectDevice.getLong_address());
                });
            } else if ("512".equals(deviceType)) {//窗帘
                mainActivity.selectDevice = mainActivity.deviceList.get(position);
                int state = Integer.parseInt(mainActivity.selectDevice.getState()) == 0 ? 100 : 0;
                int finalState = state;
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.selectDevice.getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = (byte) finalState;
                    data[1] = 0;
                    packageModel.setData(data);
                    String deviceAddress = mainActivity.selectDevice.getDevice_address();
                    packageModel.setPort(18);
                    packageModel.setDeviceAddress(Integer.parseInt(deviceAddress));
                    packageModel.setLongAddress(mainActivity.selectDevice.getLong_address());
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.selectDevice.getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(mainActivity.selectDevice.getLong_address());
                });
            } else if ("514".equals(deviceType)) {//天窗
                // Type 514 sends nothing on tap. It shows the control card, points selectDevice at
                // this item and lets setSeekbar prepare the bar, and the bar then sends on
                // release.
                if (mainActivity.mainActicityBinding.rlCard.getVisibility() == View.GONE) {
                    mainActivity.mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                }
                mainActivity.mainActicityBinding.mainSun.setImageResource(R.drawable.euq_pus_window);
                mainActivity.selectDevice = mainActivity.deviceList.get(position);
                mainActivity.setSeekbar();
                // The new listener replaces any earlier one, and it sends to selectDevice as it
                // stands at release, which later taps on types 260 or 512 also change.
                mainActivity.mainActicityBinding.seekLight.setOnSeekBarChangeListener(new LightSeekBarListener(this, deviceType));
            } else if ("517".equals(deviceType)) {
                if (mainActivity.mainActicityBinding.rlCard.getVisibility() == View.GONE) {
                    mainActivity.mainActicityBinding.rlCard.setVisibility(View.VISIBLE);
                }
                mainActivity.mainActicityBinding.mainSun.setImageResource(R.drawable.euq_pus_window);
                mainActivity.selectDevice = mainActivity.deviceList.get(position);
                mainActivity.setSeekbar();
                mainActivity.mainActicityBinding.seekLight.setOnSeekBarChangeListener(new WindowSeekBarListener(this, deviceType));
            } else if ("4".equals(deviceType)) {//监控
                if (mainActivity.mainActicityBinding.playerUi.getVisibility() != View.GONE) {
                    mainActivity.stopPlay();
                    return;
                }
                // A hidden frame means this tap starts fragment playback; a visible frame means
                // the tap calls stopPlay.
                if (mainActivity.mainActicityBinding.frameContent.getVisibility() == View.GONE) {
                    mainActivity.mainActicityBinding.frameContent.setVisibility(View.VISIBLE);
                    // The other two players are hidden and playerUi is stopped before the fragment
                    // is set up, so only this player is active.
                    mainActivity.surfaceViews.get(0).setVisibility(View.GONE);
                    mainActivity.mainActicityBinding.playerUi.setVisibility(View.GONE);
                    mainActivity.mainActicityBinding.playerUi.stopPlay();
                    MediaPlayFragment1 mediaPlayFragment;
                    mediaPlayFragment = new MediaPlayOnlineFragment1();
                    Bundle bundle = new Bundle();
                    // uuid is reset first, so a camera with no match in resp gets an empty id
                    // rather than an earlier camera's.
                    mainActivity.uuid="";
                    // With no camera list loaded, the branch returns here, leaving the frame
                    // visible and no fragment attached.
                    if(mainActivity.resp==null){
                        return;
                    }
                    // A linear scan matches each entry's device code to this item's long address;
                    // if several match, the last one wins.
                    for (int i = 0; i < mainActivity.resp.size(); i++) {
                        if (info.getLong_address().equals(mainActivity.resp.get(i).getDeviceCode())) {
                            mainActivity.uuid = mainActivity.resp.get(i).getUuid();
                        }
                    }
                    bundle.putString("RESID", mainActivity.uuid);
                    bundle.putString("RESPWD", info.getCamera_pwd());
                    bundle.putString("RESDEVICEID", info.getLong_address());
                    mediaPlayFragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity's state has been saved, though the change is lost if the activity
                    // is restored.
                    mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mediaPlayFragment).commitAllowingStateLoss();
                } else {
                    mainActivity.stopPlay();
                }
            } else if ("5".equals(deviceType)) {//监控
                // Type 5 calls stopPlay if the fragment frame is showing; otherwise the tap shows
                // playerUi and plays this device, or calls stopPlay if playerUi is already
                // visible.
                if (mainActivity.mainActicityBinding.frameContent.getVisibility() != View.GONE) {
                    mainActivity.stopPlay();
                    return;
                }
                if (mainActivity.mainActicityBinding.playerUi.getVisibility() == View.GONE) {
                    mainActivity.surfaceViews.get(0).setVisibility(View.GONE);
                    mainActivity.mainActicityBinding.frameContent.setVisibility(View.GONE);
                    // The frame's child views are removed as well as hidden, so no fragment views
                    // remain behind playerUi.
                    mainActivity.mainActicityBinding.frameContent.removeAllViews();
                    mainActivity.mainActicityBinding.playerUi.setVisibility(View.VISIBLE);
                    mainActivity.play(mainActivity.deviceList.get(position));
                } else {
                    mainActivity.stopPlay();
                }
            } else if ("6".equals(deviceType)) {//监控
                // Type 6 starts the surface view through showSP when it is hidden. Unlike types 4
                // and 5, it does not stop on another visible player but hides the frame and
                // playerUi itself.
                if (mainActivity.surfaceViews.get(0).getVisibility() == View.GONE) {
                    mainActivity.mainActicityBinding.frameContent.setVisibility(View.GONE);
                    mainActivity.mainActicityBinding.frameContent.removeAllViews();
                    mainActivity.mainActicityBinding.playerUi.setVisibility(View.GONE);
                    mainActivity.mainActicityBinding.playerUi.stopPlay();

                    mainActivity.showSP(true, mainActivity.deviceList.get(position));
                } else {

                    mainActivity.stopPlay();
                }

            } else if ("10".equals(deviceType)) {//门锁
                // Type 10 fills the lock dialog with this device's host code and both addresses,
                // sets dialog state 1, shows it, then calls stopPlay.
                mainActivity.dialog_InputLock.setLock_hostCode(mainActivity.deviceList.get(position).getHost_code());
                mainActivity.dialog_InputLock.setLock_longAddress(mainActivity.deviceList.get(position).getLong_address());
                mainActivity.dialog_InputLock.setLock_shortAddress(mainActivity.deviceList.get(position).getDevice_address());
                mainActivity.dialog_InputLock.setState(1);
                mainActivity.dialog_InputLock.showDialog();
                mainActivity.stopPlay();

            } else if ("2561".equals(deviceType)) {//红外设备
                // Type 2561 passes only the long address and the type; 2562 below also passes the
                // host code and short address.
                mainActivity.startActivity(new Intent(mainActivity.ct, InfraredModelActivity.class).putExtra("infraredCode", info.getLong_address()).putExtra("type", deviceType));

                mainActivity.stopPlay();
            } else if ("2562".equals(deviceType)) {//红外设备
                mainActivity.startActivity(new Intent(mainActivity.ct, InfraredModelActivity.class).putExtra("infraredCode", info.getLong_address()).putExtra("longAddress", info.getLong_address()).putExtra("deviceId", info.getHost_code()).putExtra("deviceAddress", info.getDevice_address()).putExtra("type", deviceType));

                mainActivity.stopPlay();
            } else if ("781".equals(deviceType)) {
                // Type 781 sends the {0, 1} or {0, 0} toggle on port 8, addressing the device by
                // its full long address.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.deviceList.get(position).getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = 0;
                    data[1] = (byte) (Integer.parseInt(mainActivity.deviceList.get(position).getState()) == 0 ? 1 : 0);
                    packageModel.setData(data);
                    packageModel.setPort(8);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()));
                    packageModel.setLongAddress(mainActivity.deviceList.get(position).getLong_address());
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(mainActivity.deviceList.get(position).getLong_address());
                });
            } else if ("266".equals(deviceType)) {
                // Type 266 sends the same toggle as 781 but uses only the part of the long address
                // before the first underscore. With no underscore, split returns the whole string,
                // so the full address is sent.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.deviceList.get(position).getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = 0;
                    data[1] = (byte) (Integer.parseInt(mainActivity.deviceList.get(position).getState()) == 0 ? 1 : 0);
                    packageModel.setData(data);
                    String long_address = mainActivity.deviceList.get(position).getLong_address();
                    String[] split = long_address.split("_");
                    String address = split[0];
                    packageModel.setPort(8);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()));
                    packageModel.setLongAddress(address);
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(long_address);
                });
            } else if ("258".equals(deviceType)) {//调光灯
                // Type 258 sends the fixed payload {0, 2} whatever the stored state is, to port
                // 0x3a (58) with the long-address prefix; unlike most branches, it logs nothing.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.deviceList.get(position).getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = 0;
                    data[1] = 2;
                    packageModel.setData(data);
                    String long_address = mainActivity.deviceList.get(position).getLong_address();
                    String[] split = long_address.split("_");
                    String address = split[0];
                    packageModel.setPort(0x3a);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()));
                    packageModel.setLongAddress(address);
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);

                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(long_address);
                });
            } else if ("782".equals(deviceType)) {//中央空调
                // Type 782 sends nothing here and opens WaterAirConditioningActivity with the
                // device fields; address and type are parsed to int, so a non-numeric value throws
                // on the UI thread before the screen opens.
                Log.i("TAG", "state-" + mainActivity.deviceList.get(position).getState());
                mainActivity.startActivity(new Intent(mainActivity, WaterAirConditioningActivity.class)
                        .putExtra("host_code", mainActivity.deviceList.get(position).getHost_code())
                        .putExtra("state", mainActivity.deviceList.get(position).getState())
                        .putExtra("long_address", mainActivity.deviceList.get(position).getLong_address())
                        .putExtra("device_address", Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()))
                        .putExtra("device_id", mainActivity.deviceList.get(position).getDevice_id())
                        .putExtra("device_type", Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()))
                );
            } else if ("2816".equals(deviceType)) {
                // Type 2816 sends the fixed {0, 2} payload like 258, but on port 8 with the full
                // long address.
                AppExecutors.getInstance().networkIO().execute(() -> {
                    PackageModel packageModel = new PackageModel();
                    packageModel.setDeviceId(mainActivity.deviceList.get(position).getHost_code());
                    packageModel.setUserId(SP_Utils.getString("usercode", ""));
                    packageModel.setHeadType(49152);
                    packageModel.setFrameType(2);
                    byte[] data = new byte[2];
                    data[0] = 0;
                    data[1] = 2;
                    packageModel.setData(data);
                    String long_address = mainActivity.deviceList.get(position).getLong_address();
                    packageModel.setPort(8);
                    packageModel.setDeviceAddress(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()));
                    packageModel.setLongAddress(long_address);
                    packageModel.setDeviceType(Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()));
                    byte[] bytes = PackageParse.initPackageWithModel(packageModel);
                    Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
                    NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
                    mainActivity.saveRecent(mainActivity.deviceList.get(position).getLong_address());
                });
            } else if ("783".equals(deviceType)) {
                // Type 783 shows the loading dialog before controlDevice783 is called with (byte)
                // 1 and this device.
                mainActivity.showLoadingDialog();
                mainActivity.controlDevice783((byte) 1, mainActivity.deviceList.get(position));
            } else if ("5003".equals(deviceType)) {//温度器
                // Types 5003 and 5004 compute the toggled state (1 when the stored state is 0,
                // else 0) here on the UI thread, and leave sending to changeEquipStatus, keyed by
                // the long address.
                int state = Integer.parseInt(mainActivity.deviceList.get(position).getState()) == 0 ? 1 : 0;
                mainActivity.changeEquipStatus(state, mainActivity.deviceList.get(position).getLong_address());
            } else if ("5004".equals(deviceType)) {
                int state = Integer.parseInt(mainActivity.deviceList.get(position).getState()) == 0 ? 1 : 0;
                mainActivity.changeEquipStatus(state, mainActivity.deviceList.get(position).getLong_address());
            } else if ("2052".equals(deviceType)) {
                // Type 2052 opens AbnormalDetailActivity with only the long address.
                mainActivity.startActivity(new Intent(mainActivity.ct, AbnormalDetailActivity.class)
                        .putExtra("longAddress", info.getLong_address()));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press only records the position on the activity; nothing else happens here.
        mainActivity.selectPosition = position;
    }

    @Override
    public void onItemAnimLongClick(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onBtnSelectClick(int position) {
        // The secondary button opens a management screen chosen by type; types with no branch do
        // nothing.
        MainDevice info = mainActivity.deviceList.get(position);

        if ("10".equals(info.getDevice_type())) {
            // The lock screen receives the device id under lockAddress, plus the long address,
            // short address and host code.
            mainActivity.startActivity(new Intent(mainActivity.ct, LockManageActivity.class).putExtra("lockAddress", mainActivity.deviceList.get(position).getDevice_id()).putExtra("longAddress", mainActivity.deviceList.get(position).getLong_address()).putExtra("shortAddress", mainActivity.deviceList.get(position).getDevice_address()).putExtra("hostCode", mainActivity.deviceList.get(position).getHost_code()));
        } else if ("512".equals(mainActivity.deviceList.get(position).getDevice_type()) ||
                "514".equals(mainActivity.deviceList.get(position).getDevice_type()) ||
                "516".equals(mainActivity.deviceList.get(position).getDevice_type())) {
            // Types 512, 514 and 516 share ClManageActivity, each getting the device id and long
            // address.
            mainActivity.startActivity(new Intent(mainActivity.ct, ClManageActivity.class).putExtra("deviceId", info.getDevice_id()).putExtra("longAddress", info.getLong_address()));
        } else if ("260".equals(mainActivity.deviceList.get(position).getDevice_type())) {
            mainActivity.startActivity(new Intent(mainActivity.ct, LightManageActivity.class).putExtra("deviceId", info.getDevice_id()).putExtra("longAddress", info.getLong_address()));
        } else if ("258".equals(mainActivity.deviceList.get(position).getDevice_type())) {
            // For 258, the host code goes under device_id and the device id under device_id2;
            // address and type are parsed to int, so a non-numeric value throws before the
            // activity starts.
            mainActivity.startActivity(new Intent(mainActivity, LEDLightNewActivity.class)
                    .putExtra("device_id", mainActivity.deviceList.get(position).getHost_code())
                    .putExtra("state", mainActivity.deviceList.get(position).getState())
                    .putExtra("long_address", mainActivity.deviceList.get(position).getLong_address())
                    .putExtra("device_address", Integer.parseInt(mainActivity.deviceList.get(position).getDevice_address()))
                    .putExtra("device_id2", mainActivity.deviceList.get(position).getDevice_id())
                    .putExtra("device_type", Integer.parseInt(mainActivity.deviceList.get(position).getDevice_type()))
            );
        } else if ("5003".equals(mainActivity.deviceList.get(position).getDevice_type())) {//温度器
            // Types 5003 and 5004 open different thermostat screens but pass the same pair: the
            // nickname, and the long address as deviceId.
            mainActivity.startActivity(new Intent(mainActivity, ThermostatActivity.class)
                    .putExtra("deviceName", mainActivity.deviceList.get(position).getNickname())
                    .putExtra("deviceId", mainActivity.deviceList.get(position).getLong_address()));
        } else if ("5004".equals(mainActivity.deviceList.get(position).getDevice_type())) {
            mainActivity.startActivity(new Intent(mainActivity, ThermostatNewActivity.class)
                    .putExtra("deviceName", mainActivity.deviceList.get(position).getNickname())
                    .putExtra("deviceId", mainActivity.deviceList.get(position).getLong_address()));
        }
    }
}
