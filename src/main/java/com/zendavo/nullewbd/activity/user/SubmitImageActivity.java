/*
 * Lets the user take or pick one photo, crops it, copies the crop into a fixed folder on external
 * storage and returns the new file name to the caller. Each button asks for permissions first,
 * then starts a camera or gallery activity. onActivityResult receives both sources and hands the
 * image to CropCompat under REQUEST_CROP; on the crop result it copies the file and finishes with
 * RESULT_OK. mediaStoreCompat and cropCompat are created lazily and kept, because each later step
 * reads the path the earlier one stored.
 */
package com.zendavo.nullewbd.activity.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.CropCompat;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DateUtils;
import com.zendavo.nullewbd.utils.ExternalFileProvider;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选一张头像图片（创建家庭时打开）：拍照或从相册选，裁成正方形，存到外部存储的 nulle 目录，
 * 以 RESULT_OK 返回 extra "imageName"（nulle 目录下的文件名）。取消则直接关闭。
 */
public class SubmitImageActivity extends BaseActivity {

    /** 图片存放目录，调用方按返回的文件名在这里取图 */
    public static final String DIR = "nulle";

    /**
     * The three request codes only need to differ so onActivityResult can tell the camera, gallery
     * and crop results apart.
     */
    private static final int SELECT_FROM_CAMERA = 10;
    private static final int SELECT_FROM_ALBUM = 20;
    private static final int REQUEST_CROP = 50;

    MediaStoreCompat mediaStoreCompat;
    CropCompat cropCompat;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_choosepic);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        findViewById(R.id.rl_photobycamer).setOnClickListener(v -> processWithPermission(() -> {
            if (mediaStoreCompat == null) {
                mediaStoreCompat = new MediaStoreCompat(this);
                // This authority must match the one passed to FileProvider.getUriForFile in
                // onActivityResult, or the captured file cannot be turned into a content Uri for
                // cropping.
                mediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, ExternalFileProvider.class.getName()));
            }
            // The camera needs both storage and camera permission; the gallery button asks only
            // for storage.
            mediaStoreCompat.dispatchCaptureIntent(ct, SELECT_FROM_CAMERA);
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}));
        findViewById(R.id.rl_photobygallery).setOnClickListener(v -> processWithPermission(() -> {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, SELECT_FROM_ALBUM);
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}));
        findViewById(R.id.button_cancle).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step returns here and leaves the page open, so the
        // user can try again or cancel.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (cropCompat == null) {
            cropCompat = new CropCompat(this);
        }
        switch (requestCode) {
            case SELECT_FROM_CAMERA:
                // Reads the path that mediaStoreCompat stored when the camera button of this same
                // instance dispatched the capture.
                File photo = new File(mediaStoreCompat.getCurrentPhotoPath());
                cropCompat.dispatchCropIntent(ct, FileProvider.getUriForFile(ct, ExternalFileProvider.class.getName(), photo), REQUEST_CROP);
                break;
            case SELECT_FROM_ALBUM:
                // Without a result Intent there is no picked Uri, so nothing is cropped and the
                // page stays open.
                if (data != null) {
                    cropCompat.dispatchCropIntent(ct, data.getData(), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // The name is a 14-digit timestamp plus ".jpg", so two crops saved within the same
                // second get the same name and the second copy overwrites the first.
                String name = DateUtils.getDataStrForFormat("yyyyMMddHHmmss") + ".jpg";
                File dir = new File(Environment.getExternalStorageDirectory(), DIR);
                try {
                    copy(new File(cropCompat.getCurrentPhotoPath()), dir, name);
                } catch (IOException e) {
                    CustomToast.INSTANCE.showToast(ct, "图片保存失败");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("imageName", name));
                finish();
                break;
        }
    }

    private static void copy(File from, File dir, String name) throws IOException {
        // Throws only when the folder is still missing after mkdirs; an existing folder skips
        // creation.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop, and each pass writes just the n
            // bytes read; for example a 20000-byte file goes out as 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
