/*
 * Starts the system crop activity on an image, asking for a square 300x300 JPEG, and remembers the
 * output file's path until the result comes back. The output file is created in the app's picture
 * directory and shared through ExternalFileProvider with read and write grants.
 */
package com.zendavo.nullewbd.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调系统裁剪界面把图片裁成正方形（头像），结果写到本应用的图片目录，
 * onActivityResult 后用 getCurrentPhotoPath() 取文件路径。
 */
public class CropCompat {

    private static final int OUTPUT_SIZE = 300;

    /**
     * A weak reference lets the activity be collected. Once it is gone, dispatchCropIntent does
     * nothing.
     */
    private final WeakReference<Activity> mActivity;
    /**
     * Null until the first dispatch and overwritten by each later one, so read it in the matching
     * onActivityResult.
     */
    private String mCurrentPhotoPath;

    public CropCompat(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * @param uri         要裁剪的图片
     * @param requestCode 裁剪结果回到 onActivityResult 时的请求码
     */
    public void dispatchCropIntent(Context context, Uri uri, int requestCode) {
        Activity activity = mActivity.get();
        if (activity == null || uri == null) {
            return;
        }
        File output = createImageFile(context);
        mCurrentPhotoPath = output.getAbsolutePath();
        // The authority is the provider's class name and must match the authority it is registered
        // under, or getUriForFile throws.
        Uri outputUri = FileProvider.getUriForFile(context, ExternalFileProvider.class.getName(), output);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the result goes to the output Uri rather than coming back as a
        // bitmap in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // 裁剪程序需要读原图、写输出文件
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    private static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, and the fallback
        // directory is in internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names have one-second resolution, so two crops in the same second reuse one file.
        String name = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}
