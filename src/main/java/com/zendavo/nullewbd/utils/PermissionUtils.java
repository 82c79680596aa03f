/*
 * Requests runtime permissions either one at a time or as a fixed batch, and routes the results
 * back to a PermissionGrant callback. A single request uses its permission's index in PERMISSIONS
 * as the request code, so the result handler can recover the permission from the code alone. The
 * batch uses code 100, outside that range. Results must be passed to requestPermissionsResult,
 * which lets a BaseActivity claim them first and otherwise either calls the callback or shows a
 * toast.
 */
package com.zendavo.nullewbd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zendavo.nullewbd.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。单个权限用下面的请求码申请（请求码即 PERMISSIONS 中的下标），
 * 界面在 onRequestPermissionsResult 里交给 requestPermissionsResult 处理，授权后回调 PermissionGrant。
 */
public class PermissionUtils {

    /**
     * Each code is the index of its permission in PERMISSIONS, so the array order must stay in
     * step with these values.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    /**
     * Kept outside 0 to 8 so it never matches a single-permission code.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 首页一次申请的权限
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 申请一个权限；已有时直接回调
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // Codes outside the array are ignored and get no callback.
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        String permission = PERMISSIONS[requestCode];
        // If the permission is already granted, the callback runs at once on the caller's thread
        // with no system dialog.
        if (isGranted(activity, permission)) {
            if (grant != null) {
                grant.onPermissionGranted(requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 一次申请首页需要的所有权限；都已有时直接回调
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        if (activity == null) {
            return;
        }
        // Only the missing permissions are requested, so the result arrays later list just those.
        List<String> missing = getMissing(activity, MULTI_PERMISSIONS);
        if (missing.isEmpty()) {
            if (grant != null) {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * 在界面的 onRequestPermissionsResult 中调用。BaseActivity.processWithPermission 发起的申请也在这里转回给它。
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (activity == null) {
            return;
        }
        // If a BaseActivity reports the result as its own, handling stops here; otherwise it
        // continues to the code checks below.
        if (activity instanceof BaseActivity
                && ((BaseActivity) activity).handlePermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        if (requestCode == CODE_MULTI_PERMISSION) {
            List<String> denied = new ArrayList<>();
            // The loop is bounded by both arrays in case their lengths differ.
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // The callback runs only when every requested permission was granted. A single denial
            // shows a toast and skips the callback.
            if (denied.isEmpty()) {
                if (grant != null) {
                    grant.onPermissionGranted(requestCode);
                }
            } else {
                CustomToast.INSTANCE.showToast(activity, "部分权限未授予，相关功能可能无法使用");
            }
            return;
        }
        // Codes outside this class's range, such as ones from another component, are left alone.
        if (requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        // Only exactly one granted result counts as success; an empty result array is treated as a
        // denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (grant != null) {
                grant.onPermissionGranted(requestCode);
            }
        } else {
            // The toast shows the raw permission name, for example android.permission.CAMERA for
            // code 4.
            CustomToast.INSTANCE.showToast(activity, "权限被拒绝：" + PERMISSIONS[requestCode]);
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order; for example, if only CAMERA is missing it returns [CAMERA].
     */
    private static List<String> getMissing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
