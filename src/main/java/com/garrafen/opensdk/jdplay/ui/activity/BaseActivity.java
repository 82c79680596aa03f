/*
 * Base activity for the SDK screens. It keeps at most one progress dialog and one alert dialog per
 * activity, and it routes update events from the shared DeviceUpdateManager into them. Every show
 * and hide helper posts its work through runOnUiThread, so subclasses may call them from any
 * thread. The dialog fields are read and written only on the UI thread. Update callbacks follow
 * the foreground activity: they are set in onCreate and onResume and cleared in onPause.
 */
package com.garrafen.opensdk.jdplay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

public class BaseActivity extends Activity {
    private ProgressDialog waitDialog;
    private AlertDialog mAlertDialog;
    private DeviceUpdateManager.UpdateCallBack mUpdateCallBack;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This restores the registration that onPause removed, so an activity that returns to the
        // foreground gets update events again.
        DeviceUpdateManager.getInstance().setUpdateCallBack(mUpdateCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is registered on the shared DeviceUpdateManager instance when each activity is
        // created or resumed, and cleared when it pauses. Update prompts and messages are shown
        // by the activity that registered the callback.
        mUpdateCallBack = new DeviceUpdateManager.UpdateCallBack() {
            @Override
            public void onNoDevice() {
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onHasUpdate(String msg) {
                // If this activity already has an alert open, the guard in showAlertDialog drops
                // this update notice.
                showAlertDialog("更新通知", msg, "去升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceUpdateManager.getInstance().startUpdate();
                    }
                });
            }

            @Override
            public void onUpdateMsg(String msg) {
                showToast(msg);
            }
        };
        DeviceUpdateManager.getInstance().setUpdateCallBack(mUpdateCallBack);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback stops a paused activity from opening dialogs. The next
        // BaseActivity to be created or resumed sets its own callback.
        DeviceUpdateManager.getInstance().setUpdateCallBack(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps dialogs from outliving the activity window. onDestroy runs on the
        // UI thread, so runOnUiThread executes these calls at once.
        hideWaitDialog();
        hideAlertDialog();
    }

    public void showWaitDialog(final String title, final String msg) {
        showWaitDialog(title, msg, false);
    }

    public void showWaitDialog(final String title, final String msg, final boolean cancelDialog) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while a wait dialog exists is ignored, so the dialog keeps the
                // title and message it was first shown with. The isFinishing check avoids
                // attaching a dialog to a closing activity.
                if (waitDialog == null && !isFinishing()) {
                    waitDialog = ProgressDialog.show(BaseActivity.this, title, msg, false, cancelDialog, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling is possible only when cancelDialog is true. Clearing the
                            // field here lets the next showWaitDialog create a fresh dialog.
                            waitDialog = null;
                        }
                    });
                }
            }
        });
    }

    public void hideWaitDialog() {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field is what allows showWaitDialog to create the next dialog.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }

    public void showToast(final String errMsg) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showAlertDialog(final String title, final String msg, final String btText, final DialogInterface.OnClickListener clickListener) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle(title).setMessage(msg).setPositiveButton(btText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }
                            // Hiding after the caller's listener runs also clears mAlertDialog, so
                            // a later showAlertDialog is not blocked by the null check above.
                            hideAlertDialog();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling, for example with Back, bypasses the button handler, so
                            // the field must be cleared here too.
                            mAlertDialog = null;
                        }
                    });
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                }
            }
        });
    }

    public void hideAlertDialog() {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
    }

    /**
     * The View parameter gives this the signature Android expects for a layout onClick handler;
     * the view itself is not used.
     */
    public void onCloseClick(View view) {
        finish();
    }

}
