/*
 * Turns the end of a drag on the main screen's seek bar into one device command. The item listener
 * installs it when a type 514 item is tapped, and passes the type only for logging. On release,
 * the bar's position becomes the first byte of a two-byte payload on port 18. The packet is built
 * for the device held in MainActivity.selectDevice and sent on the network executor through the
 * shared Netty client, and the device is then saved to recents. Intermediate positions are
 * ignored, so each drag sends one packet.
 */
package com.zendavo.nullewbd.activity;

import android.util.Log;
import android.widget.SeekBar;

import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivityItemListener itemListener;
    final String deviceType;

    LightSeekBarListener(MainActivityItemListener itemListener, String deviceType) {
        this.itemListener = itemListener;
        this.deviceType = deviceType;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    // Sends the chosen position to the selected device.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MainActivity mainActivity = itemListener.mainActivity;
        // Progress is read on the UI thread, but selectDevice is read only when the task runs, so
        // a tap on another type 260 or 512 item before then redirects the command.
        int progress = seekBar.getProgress();
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(mainActivity.selectDevice.getHost_code());
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(49152);
            packageModel.setFrameType(2);
            byte[] data = new byte[2];
            // The cast keeps the low eight bits, so a position of 60 is sent as 60.
            data[0] = (byte) progress;
            data[1] = 0;
            packageModel.setData(data);
            packageModel.setPort(18);
            // A non-numeric device address or type makes parseInt throw inside the task, so
            // nothing is sent or saved.
            packageModel.setDeviceAddress(Integer.parseInt(mainActivity.selectDevice.getDevice_address()));
            packageModel.setLongAddress(mainActivity.selectDevice.getLong_address());
            packageModel.setDeviceType(Integer.parseInt(mainActivity.selectDevice.getDevice_type()));
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);
            Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            mainActivity.saveRecent(mainActivity.selectDevice.getLong_address());
        });
    }
}
