/*
 * Stand-in for matisse's com.zhihu.matisse.internal.utils.MediaStoreCompat. Does the small real
 * work: dispatchCaptureIntent() creates an empty JPEG_<time>.jpg file, in the app's external
 * Pictures dir (getExternalFilesDir(DIRECTORY_PICTURES)) when the strategy is public, else in
 * <cacheDir>/Pictures (and there too when external storage is not available), gets a content
 * uri for it from the strategy's FileProvider authority (a file uri if that provider does not
 * serve the path), and starts ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT for a result. With no
 * camera app installed, nothing is started.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private static final String TAG = "MediaStoreCompat";

    private final WeakReference<Activity> mContext;
    private CaptureStrategy mCaptureStrategy;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        Activity activity = mContext.get();
        if (activity == null) {
            return;
        }
        File photoFile;
        try {
            photoFile = createImageFile(context);
        } catch (IOException e) {
            Log.e(TAG, "dispatchCaptureIntent: " + e);
            return;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        mCurrentPhotoUri = uriFor(context, photoFile);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(captureIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "dispatchCaptureIntent: no camera app");
        }
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    private Uri uriFor(Context context, File file) {
        if (mCaptureStrategy != null && mCaptureStrategy.authority != null) {
            try {
                return FileProvider.getUriForFile(context, mCaptureStrategy.authority, file);
            } catch (RuntimeException e) {
                Log.w(TAG, "FileProvider " + mCaptureStrategy.authority + " does not serve " + file);
            }
        }
        return Uri.fromFile(file);
    }

    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        File dir = null;
        if (mCaptureStrategy != null && mCaptureStrategy.isPublic) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = new File(context.getCacheDir(), "Pictures");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
        }
        File file = new File(dir, imageFileName);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
