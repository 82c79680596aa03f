/*
 * Checks the server for a newer app version and walks the user through updating. checkUpdate sends
 * the current version name and the type "android" through ApiService, compares the returned
 * version segment by segment, and shows a dialog when that version is newer and a download URL is
 * given. Confirming downloads the file on the network executor behind a progress dialog that the
 * main-thread handler updates, then starts the package installer. With isShowToast false, the
 * check itself shows nothing unless a newer version is found.
 */
package com.zendavo.nullewbd.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.response.ApkUpdateEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 检查新版本（apk/update.do）：服务器版本比当前版本新时弹框，确认后下载安装包并打开安装界面。
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * 上报给服务器的软件类型
     */
    private static final String APP_TYPE = "android";

    /**
     * Must be a running Activity for the notice and progress dialogs; any other context only gets
     * a toast naming the new version, and no download starts.
     */
    private final Context mContext;
    /**
     * 手动检查时为 true：已是最新版本或检查失败也给出提示；启动时自动检查传 false，只在有新版本时弹框
     */
    private final boolean isShowToast;

    /**
     * The download runs off the main thread, so progress updates, the installer launch and the
     * failure toast are posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, boolean isShowToast) {
        this.mContext = context;
        this.isShowToast = isShowToast;
    }

    public void checkUpdate() {
        // Read once and captured, so the comparison uses the same value that was sent to the
        // server.
        final String currentVersion = getVersionName();
        ApiService.newInstance(mContext).update(currentVersion, APP_TYPE).enqueue(new Callback<ApkUpdateEntity>() {
            @Override
            public void onResponse(Call<ApkUpdateEntity> call, Response<ApkUpdateEntity> response) {
                ApkUpdateEntity body = response.body();
                // An HTTP error or an empty body counts as a failed check, not as being up to
                // date.
                if (!response.isSuccessful() || body == null) {
                    if (isShowToast) {
                        CustomToast.INSTANCE.showToast(mContext, "检查更新失败");
                    }
                    return;
                }
                // Any code other than 1, or missing data, is treated as no update available.
                if (body.getCode() != 1 || body.getData() == null) {
                    if (isShowToast) {
                        CustomToast.INSTANCE.showToast(mContext, "已是最新版本");
                    }
                    return;
                }
                ApkUpdateEntity.DataBean data = body.getData();
                String newVersion = data.getVersion();
                // Example: server 1.2.10 against current 1.2.9 compares 10 with 9 at the third
                // segment, so the dialog appears. An equal or older version, or a missing URL,
                // leads to the up-to-date toast instead.
                if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(data.getUrl())
                        && compareVersion(newVersion, currentVersion) > 0) {
                    showNoticeDialog(data);
                } else if (isShowToast) {
                    CustomToast.INSTANCE.showToast(mContext, "已是最新版本");
                }
            }

            @Override
            public void onFailure(Call<ApkUpdateEntity> call, Throwable t) {
                Log.w(TAG, "checkUpdate failed: " + t);
                if (isShowToast) {
                    CustomToast.INSTANCE.showToast(mContext, "检查更新失败");
                }
            }
        });
    }

    /**
     * 有新版本：显示版本号、大小和更新说明
     */
    private void showNoticeDialog(final ApkUpdateEntity.DataBean data) {
        // An application context or a finishing activity cannot host a dialog, so the new version
        // is only announced in a toast.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            CustomToast.INSTANCE.showToast(mContext, "发现新版本 " + data.getVersion());
            return;
        }
        // The size line is added only when a size is given, so the message may be the log alone or
        // even empty.
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(data.getSize())) {
            message.append("大小：").append(data.getSize()).append("\n");
        }
        if (!TextUtils.isEmpty(data.getLog())) {
            message.append(data.getLog());
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + data.getVersion())
                .setMessage(message.toString())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    dialog.dismiss();
                    downloadApk(data);
                })
                .setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * 下载安装包，显示进度，完成后打开安装界面
     */
    private void downloadApk(final ApkUpdateEntity.DataBean data) {
        // Not cancelable, so the user cannot close it mid-download; it closes only through the
        // success or failure posts below.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = data.getUrl();
        // Example: the name app becomes app.apk, app.apk stays as it is, and a missing name gives
        // update.apk. A file with the same name in the download folder is overwritten.
        final String name = TextUtils.isEmpty(data.getName()) ? "update.apk"
                : (data.getName().endsWith(".apk") ? data.getName() : data.getName() + ".apk");
        AppExecutors.getInstance().networkIO().execute(() -> {
            File file = new File(getDownloadDir(), name);
            try {
                Request request = new Request.Builder().url(url).build();
                // try-with-resources closes the response and its body on success, on the thrown
                // IOException and on any read error.
                try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body is turned into an IOException so it takes
                    // the same failure path as a network error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; total then stays
                    // non-positive and the bar never advances.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        int lastPercent = -1;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Example: 4,194,304 of 8,388,608 bytes gives 50. Posting only
                                // when the whole percent changes keeps the posts to at most 101
                                // instead of one per 8 KB buffer.
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mainHandler.post(() -> progressDialog.setProgress(percent));
                                }
                            }
                        }
                    }
                }
                // Posted only after both streams are closed, so the installer is handed a fully
                // written file.
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    installApk(file);
                });
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download failed: " + e);
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    CustomToast.INSTANCE.showToast(mContext, "下载失败");
                });
            }
        });
    }

    private void installApk(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, ExternalFileProvider.class.getName(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    private File getDownloadDir() {
        // Null when shared storage is unavailable; a download folder inside the app's internal
        // files is used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String getVersionName() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (!TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info: " + e);
        }
        // Falls back to 1.0 when the package has no version name or cannot be found, so the
        // request always carries a version.
        return "1.0";
    }

    /**
     * 逐段比较 "1.2.10" 这样的版本号：a 新于 b 返回正数，相同返回 0
     */
    static int compareVersion(String a, String b) {
        // A leading v or V is dropped before splitting on dots, so v1.2 equals 1.2.
        String[] pa = a.trim().replaceFirst("^[vV]", "").split("\\.");
        String[] pb = b.trim().replaceFirst("^[vV]", "").split("\\.");
        // Missing segments count as 0, so 1.2 equals 1.2.0 and 1.2.1 is newer than 1.2.
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? parsePart(pa[i]) : 0;
            int vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                // Callers use only the sign. parsePart never returns a negative value, so the
                // difference cannot overflow.
                return va - vb;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        // Only the leading digits count: 10-beta gives 10, and rc1 gives 0.
        for (char c : part.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            // A digit run too long for an int ranks as the largest possible segment instead of
            // failing.
            return Integer.MAX_VALUE;
        }
    }
}
