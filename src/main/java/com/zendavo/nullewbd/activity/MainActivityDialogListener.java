/*
 * Confirm passes four values read from the dialog to MainActivity.lock, in the order code, host
 * code, short address, long address. Cancel hands a DismissInputLockRunnable built with this
 * listener to the UI thread, so doCancel may be called from any thread.
 */
package com.zendavo.nullewbd.activity;

import com.zendavo.nullewbd.view.DialogSimple2;

/**
 * 首页门锁开锁框（DialogSimple2）的按钮监听：确认时把输入的开锁码发给门锁（MainActivity.lock），取消时在主线程关闭对话框。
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
        mainActivity.lock(dialogSimple2.getLock_pwd(), dialogSimple2.getLock_hostCode(), dialogSimple2.getLock_shortAddress(),
                dialogSimple2.getLock_longAddress());
    }

    @Override
    public void doCancel(DialogSimple2 dialogSimple2) {
        mainActivity.runOnUiThread(new DismissInputLockRunnable(this));
    }
}
