/*
 * Runnable that closes the main activity's lock-input dialog, reaching it through the dialog
 * listener's mainActivity reference.
 */
package com.zendavo.nullewbd.activity;

class DismissInputLockRunnable implements Runnable {
    final MainActivityDialogListener dialogListener;

    DismissInputLockRunnable(MainActivityDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        dialogListener.mainActivity.dialog_InputLock.dismiss();
    }
}
