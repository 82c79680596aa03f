package com.zendavo.nullewbd.activity;

import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.view.DialogSimple2;

/**
 * 首页门锁开锁框（DialogSimple2）的按钮监听：确认时把输入的开锁码发给门锁，取消时关闭对话框。
 * 网关的开锁结果由 MainActivityCallback 收到后更新同一个对话框。
 */
class MainActivityDialogListener implements DialogSimple2.ClickListenerInterface {
    final MainActivity mainActivity;

    MainActivityDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void doConfirm(DialogSimple2 dialogSimple2) {
        //拿到输入的用户码和门锁的地址
        final String pwd = dialogSimple2.getLock_pwd();
        final String hostCode = dialogSimple2.getLock_hostCode();
        final String shortAddress = dialogSimple2.getLock_shortAddress();
        final String longAddress = dialogSimple2.getLock_longAddress();
        mainActivity.isClick = true;
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId(hostCode);
            model.setUserId(SP_Utils.getString("usercode", ""));
            model.setHeadType(0xC000);
            model.setFrameType(2);
            // 数据：0、1、开锁码长度、开锁码
            byte[] pwds = pwd == null ? new byte[0] : pwd.getBytes();
            byte[] data = new byte[3 + pwds.length];
            data[0] = 0;
            data[1] = 1;
            data[2] = (byte) pwds.length;
            System.arraycopy(pwds, 0, data, 3, pwds.length);
            model.setData(data);
            model.setPort(8);
            try {
                model.setDeviceAddress(Integer.parseInt(shortAddress));
            } catch (NumberFormatException e) {
                // 短地址不是数字时发不出去
                mainActivity.runOnUiThread(() -> dialogSimple2.setState(-1));
                return;
            }
            model.setLongAddress(longAddress);
            model.setDeviceType(10);
            byte[] send = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(send, Constants.TCP_URL);
        });
    }

    @Override
    public void doCancel(DialogSimple2 dialogSimple2) {
        mainActivity.runOnUiThread(new DismissInputLockRunnable(this));
    }
}
