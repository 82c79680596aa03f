/*
 * Follows the same flow as the clamped variant but sends the raw progress with no folding:
 * releasing the slider updates the off/on button background. A network executor task then builds a
 * PackageModel for the selected device, encodes it, sends it to the TCP endpoint and saves the
 * device as recent.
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

class LightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final String deviceType;
    final MainActivityItemListener connection;

    LightSeekListener(MainActivityItemListener nettyclientconnection_media, String type) {
        connection = nettyclientconnection_media;
        deviceType = type;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        // Only the release position is used and nothing is sent while dragging, so one drag
        // produces one packet.
        final int progress = seekbar.getProgress();
        if (progress == 0)
            connection.mainActivity.mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_off);
        else
            connection.mainActivity.mainActicityBinding.lightOff.setBackgroundResource(R.drawable.main_on);

        // onStopTrackingTouch runs on the UI thread, so the encode-and-send work is handed to the
        // network executor; the selected device is read when the task runs, not at release.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel packageModel = new PackageModel();
            packageModel.setDeviceId(connection.mainActivity.selectDevice.getHost_code());
            packageModel.setUserId(SP_Utils.getString("usercode", ""));
            packageModel.setHeadType(49152);
            packageModel.setFrameType(2);
            packageModel.setData(new byte[]{(byte) progress, 0});
            packageModel.setPort(18);
            // parseInt throws NumberFormatException on a non-numeric address or type string, which
            // ends this task before anything is sent.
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
