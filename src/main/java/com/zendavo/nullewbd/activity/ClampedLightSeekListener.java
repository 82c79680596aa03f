/*
 * Turns a released brightness slider into one device command: when the user lets go, it sets the
 * off/on button background from the final position and folds values strictly between 50 and 100
 * down to 50. Then, on the network executor, it builds a PackageModel for the currently selected
 * device, encodes it with PackageParse, sends it over the TCP connection and records the device as
 * recent. Progress changes while dragging send nothing.
 */
package com.zendavo.nullewbd.activity;

import android.util.Log;
import android.widget.SeekBar;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

class ClampedLightSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Only used as a prefix in the log line.
     */
    final String deviceType;
    final MainActivityItemListener connection;

    ClampedLightSeekListener(MainActivityItemListener nettyclientconnection_media, String type) {
        connection = nettyclientconnection_media;
        deviceType = type;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        // The position is read once, at release; for example 75 becomes 50 below, while 30 and 100
        // pass through unchanged.
        int progress = seekbar.getProgress();
        if (progress == 0)
            connection.mainActivity.mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_off);
        else
            connection.mainActivity.mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_on);

        // Levels strictly between 50 and 100 are sent as 50
        if (progress > 50 && progress < 100) {
            progress = 50;
        }

        // A final copy is needed because progress is reassigned above, so the lambda cannot
        // capture it.
        final int level = progress;

        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(connection.mainActivity.selectDevice.getHost_code());
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(49152);
            packageModel.setFrameType(2);
            // The cast keeps the low 8 bits, so a level above 127 becomes a negative byte with the
            // same bits.
            packageModel.setData(new byte[]{(byte) level, 0});
            packageModel.setPort(18);
            packageModel.setDeviceAddress(Integer.parseInt(connection.mainActivity.selectDevice.getDevice_address()));
            packageModel.setLongAddress(connection.mainActivity.selectDevice.getLong_address());
            packageModel.setDeviceType(Integer.parseInt(connection.mainActivity.selectDevice.getDevice_type()));
            byte[] bytes = PackageParse.initPackageWithModel(packageModel);
            Log.i("TAG", deviceType + "//-res-" + packageModel.toString());
            NettyClientManager.manager().sendMsg(bytes, Constants.TCP_URL);
            connection.mainActivity.saveRecent(connection.mainActivity.selectDevice.getLong_address());
        });

    }
}
