/*
 * Base for every screen. onCreate stores the activity in ct, registers it with AppManager, and
 * calls the three abstract hooks in a fixed order; onDestroy closes any loading dialog and
 * unregisters. processWithPermission either runs a task at once or parks it under a request code.
 * handlePermissionsResult later runs the parked task or drops it, depending on the answer.
 * Loading-dialog calls hop to the UI thread, so network callbacks can use them directly.
 */
package com.zendavo.nullewbd.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：onCreate 中依次调用 setContentLayout()、initView()、initData()，
 * 并提供加载框、提示和运行时权限申请。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 当前界面（供子类和回调类使用）
     */
    public Context ct;

    /**
     * Created lazily on first show and then reused. It is only touched inside runOnUiThread.
     */
    private ProgressDialog loadingDialog;

    // processWithPermission 的请求码从这里开始递增，每次申请一个，结果回来后执行对应的任务
    private static final int PERMISSION_REQUEST_BASE = 0x7A00;
    /**
     * Request codes span 0x7A00 to 0x7AFF. The offset wraps from 255 back to 0, so codes are
     * reused after 256 requests.
     */
    private static final int PERMISSION_REQUEST_RANGE = 0x100;
    private int nextPermissionRequest = 0;
    /**
     * Parked tasks keyed by request code; an entry is removed as soon as its result is handled.
     */
    private final SparseArray<Runnable> permissionTasks = new SparseArray<>();

    /**
     * 设置布局
     */
    public abstract void setContentLayout();

    /**
     * 查找控件
     */
    public abstract void initView();

    /**
     * 绑定事件、加载数据
     */
    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct = this;
        AppManager.getAppManager().addActivity(this);
        // The order matters: the layout must exist before initView finds views, and the views must
        // exist before initData binds them.
        setContentLayout();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    /**
     * 显示加载框（可在任意线程调用，已显示时只更新文字）
     */
    public void showLoadingDialog(final String message) {
        runOnUiThread(() -> {
            // The posted work may run after finish(), and a dialog must not be shown on a
            // finishing activity.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setMessage(message);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * 关闭加载框（可在任意线程调用）
     */
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    public void toast(String message) {
        CustomToast.INSTANCE.showToast(this, message);
    }

    /**
     * 先确认权限再执行任务：都已授予时直接执行，否则申请缺少的权限，全部授予后执行。
     *
     * @param task        需要权限的任务，可为 null（只申请权限）
     * @param permissions 需要的权限
     */
    public void processWithPermission(@Nullable Runnable task, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Null entries in the array are skipped instead of being checked.
                if (permission != null && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (task != null) {
                // When nothing is missing, the task runs synchronously on the calling thread.
                task.run();
            }
            return;
        }
        int requestCode = PERMISSION_REQUEST_BASE + nextPermissionRequest;
        nextPermissionRequest = (nextPermissionRequest + 1) % PERMISSION_REQUEST_RANGE;
        // A null task is stored as well, so its result is still recognised and
        // handlePermissionsResult returns true.
        permissionTasks.put(requestCode, task);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理 processWithPermission 发起的申请结果。子类重写 onRequestPermissionsResult 而不调 super 时，
     * 由 PermissionUtils.requestPermissionsResult 转到这里。
     *
     * @return 是 processWithPermission 发起的申请时返回 true
     */
    public boolean handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes outside the range, or codes with no parked entry (already handled or requested
        // elsewhere), return false so the caller can treat them as another request's result.
        if (requestCode < PERMISSION_REQUEST_BASE || requestCode >= PERMISSION_REQUEST_BASE + PERMISSION_REQUEST_RANGE
                || permissionTasks.indexOfKey(requestCode) < 0) {
            return false;
        }
        Runnable task = permissionTasks.get(requestCode);
        permissionTasks.remove(requestCode);
        // An empty result array, which Android gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            if (task != null) {
                task.run();
            }
        } else {
            // On any denial the task is dropped, not retried.
            toast("缺少必要的权限，无法继续");
        }
        return true;
    }
}
