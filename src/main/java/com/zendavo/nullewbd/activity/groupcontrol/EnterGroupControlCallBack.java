package com.zendavo.nullewbd.activity.groupcontrol;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.CustomToast;

/**
 * Turns the registry's status codes into toasts for the group control screen: 2 means the host is
 * off or offline, 3 means failure, 4 means success, and other codes are ignored.
 */
class EnterGroupControlCallBack implements MyApplication.MyCallBack.CallBack {
    EnterGroupControlActivity activity;
    EnterGroupControlCallBack(EnterGroupControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int what) {
        // Switches to the UI thread before showing any toast.
        activity.runOnUiThread(() -> {
            switch (what) {
                case 2:
                    CustomToast.INSTANCE.showToast(activity.ct, "设备主机断电或离线");
                    break;
                case 3:
                    CustomToast.INSTANCE.showToast(activity.ct, "失败");
                    break;
                case 4:
                    CustomToast.INSTANCE.showToast(activity.ct, "成功");
                    break;
            }
        });
    }

    /**
     * Data frames are ignored on this screen; only status codes produce feedback.
     */
    @Override
    public void onData(PackageModel packageModel) {

    }
}
