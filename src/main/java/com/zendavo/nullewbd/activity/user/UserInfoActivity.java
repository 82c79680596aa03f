/*
 * Shows the user's nickname and avatar and lets the user change them. Starting values come from
 * the launching intent. Tapping the avatar opens a bottom sheet to pick the camera or the gallery.
 * Either result goes to a crop step, and the cropped file is uploaded with xUtils HttpUtils as a
 * multipart POST with AES-encrypted headers and an MD5 sign. Nickname edits go through the
 * Retrofit ApiService. A response code of -2 refreshes the access token and then repeats the same
 * request. The lazily created mediaStoreCompat and cropCompat fields hold file paths between
 * launching an external activity and handling its result.
 */
package com.zendavo.nullewbd.activity.user;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.InfoHeader;
import com.zendavo.nullewbd.net.head.UpdateHeader;
import com.zendavo.nullewbd.net.response.InfoEntity;
import com.zendavo.nullewbd.net.response.UpdateEntity;
import com.zendavo.nullewbd.utils.CircularImage;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CropCompat;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.DateUtils;
import com.zendavo.nullewbd.utils.ExternalFileProvider;
import com.zendavo.nullewbd.utils.HeAES;
import com.zendavo.nullewbd.utils.Md5;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.MyAES;
import com.zendavo.nullewbd.utils.NetWorkUtil;
import com.zendavo.nullewbd.utils.PermissionUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to tell
     * the camera, gallery and crop results apart, so the three values must stay distinct.
     */
    private static final int SELECT_FROM_CAMERA = 10;
    private static final int SELECT_FROM_ALBUM = 20;
    private static final int REQUEST_CUP = 50 ;
    private RelativeLayout rl_back;
    private LinearLayout ll_name;
    private TextView tv_name;
    private ImageView iv_add;
    private ImageView iv_mp;
    private CircularImage iv_circle;

    /**
     * Created lazily in requestPhoto and kept so that onActivityResult can read back the path the
     * camera was asked to write. It stays null until the first camera request.
     */
    MediaStoreCompat mediaStoreCompat;//相机拍照
    /**
     * Created lazily in requestCrop. Its getCurrentPhotoPath is the file the crop-result branch
     * uploads, so the instance that dispatches the crop must be the one read afterwards.
     */
    CropCompat cropCompat;//裁剪图片

    /**
     * Initial nickname and avatar URL, read from the intent extras in initView. Either may be null
     * or empty, and then initData leaves the layout defaults in place.
     */
    private String name, image;
    private AbnormalDialog1.Builder abuilder;

    @Override
    public void setContentLayout() {
        // Must run before initView's findViewById calls, which return null until a content view is
        // set.
        setContentView(R.layout.userinfo_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        image = intent.getStringExtra("image");
        rl_back = findViewById(R.id.rl_back);
        ll_name = findViewById(R.id.ll_name);
        tv_name = findViewById(R.id.tv_name);
        iv_add = findViewById(R.id.iv_add);
        iv_mp = findViewById(R.id.iv_mp);
        iv_circle = findViewById(R.id.iv_circle);

    }

    @Override
    public void initData() {
        // Only non-empty extras replace the layout defaults. When an avatar URL is present, the
        // circular image replaces the add button, and Picasso shows the default head drawable
        // while loading and on error.
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(image)) {
            iv_circle.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
            Picasso.with(ct)
                    .load(image)
                    .placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .into(iv_circle);
        }

        showCamera();

        rl_back.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_mp.setOnClickListener(this);
        iv_circle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add button and an existing avatar both open the same picture-source sheet, so the
        // avatar can be replaced whether or not one is already set.
        switch (v.getId()) {
            case R.id.iv_add:
            case R.id.iv_circle:
                showRequestPictureDialog();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                showDialog();
                break;
            case R.id.iv_mp:
                Intent intent = new Intent(ct, WebViewActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shared by showCamera and onRequestPermissionsResult. A granted permission triggers no
     * further action here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    /**
     * 相册选取
     */
    private void requestPicture() {
        // The gallery returns the picked image's content Uri in the result intent's data, and the
        // SELECT_FROM_ALBUM branch forwards it to the crop step.
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, SELECT_FROM_ALBUM);
    }

    /**
     * 拍照
     */
    private void requestPhoto() {
        if (mediaStoreCompat == null) {
            mediaStoreCompat = new MediaStoreCompat(this);
            // The authority given here is the ExternalFileProvider class name, the same one
            // onActivityResult passes to FileProvider.getUriForFile, so the two must change
            // together.
            mediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, ExternalFileProvider.class.getName()));
        }
        mediaStoreCompat.dispatchCaptureIntent(ct, SELECT_FROM_CAMERA);

    }

    /**
     * 裁剪照片
     *
     * @param uri
     */
    private void requestCrop(Uri uri) {
        if (cropCompat == null) {
            cropCompat = new CropCompat(this);
        }
        Timber.i("fileToUri4= %s", uri);
        // The crop result comes back under REQUEST_CUP. The output file's location stays inside
        // cropCompat rather than in the returned intent.
        cropCompat.dispatchCropIntent(ct, uri, REQUEST_CUP);
        Timber.i("fileToUri5= %s", uri);
    }

    public void showRequestPictureDialog() {

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(LayoutInflater.from(ct).inflate(R.layout.activity_choosepic, null));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // The window is sized after show() to full width and content height, and the gravity set
        // above anchors it to the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().findViewById(R.id.rl_photobycamer).setOnClickListener((View v) -> {
            // Camera capture asks for camera and storage permissions, while the gallery asks only
            // for storage. The sheet is dismissed right after the request whether or not the
            // permission is granted.
            UserInfoActivity.this.processWithPermission(() -> {
                // 执行需要权限的方法
                requestPhoto();
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.rl_photobygallery).setOnClickListener((View v) -> {
            UserInfoActivity.this.processWithPermission(() -> {
                // 执行需要权限的方法
                requestPicture();
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.button_cancle).setOnClickListener((View v) -> {
            dialog.dismiss();
        });

    }

    private void showDialog() {
        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout ll = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        final EditText vetry = ll.findViewById(R.id.input);
        // The field is prefilled with the current trimmed nickname, and the cursor is placed at
        // its end.
        vetry.setText(tv_name.getText().toString().trim());
        vetry.setSelection(tv_name.getText().toString().trim().length());
        abuilder.setContentView(ll);
        abuilder.setSet("昵称");
        abuilder.setTitle("请输入昵称");
        // The positive button only closes the dialog. The nickname is submitted from the negative
        // button below.
        abuilder.setPositiveButton(getResources().getString(R.string.center), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A blank or whitespace-only entry gets a toast instead of being sent. In either
                // case the dialog closes afterwards.
                final String val = vetry.getText().toString().trim();
                if (TextUtils.isEmpty(val)) {
                    CustomToast.INSTANCE.showToast(ct, "请输入昵称");
                } else {
                    update(val);
                }
                dialog.dismiss();
            }
        });
        abuilder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK are ignored. Camera and gallery results both lead to the
        // crop step, and only the crop result leads to an upload, so the flow is capture or pick,
        // then crop, then upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_FROM_CAMERA:
                    // The camera branch needs the path stored in mediaStoreCompat. Without that
                    // instance there is no file to crop, so the result is dropped.
                    if (mediaStoreCompat == null) {
                        break;
                    }
                    File file = new File(mediaStoreCompat.getCurrentPhotoPath());
                    // The photo file is wrapped as a content Uri under the same provider authority
                    // used when capturing, so the crop activity can read it.
                    Uri uri = FileProvider.getUriForFile(ct, ExternalFileProvider.class.getName(), file);

                    requestCrop(uri);
                    break;
                case REQUEST_CUP:
                    // This branch reads nothing from data, which lets setToken replay it with a
                    // null intent after a token refresh. It reads the stored credentials again, so
                    // the replay is signed with the new access token.
                    if (cropCompat != null) {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        File f = new File(cropCompat.getCurrentPhotoPath());

                        String url = Constants.BASE_URL + "user/header.do";

                        String usercode = SP_Utils.getString("usercode", "");
                        String accessToken = SP_Utils.getString("accessToken", "");
                        String timestamp = NetWorkUtil.getTimestamp();
                        String nonce = NetWorkUtil.getNonce();
                        // The sign is the MD5 of the plain access token, user code, nonce,
                        // timestamp and a fixed literal, joined in that order. The same values are
                        // then sent AES-encrypted in the headers, while the sign is sent as
                        // computed.
                        String sign = new Md5().getMD5ofStr(String.format(accessToken + usercode + nonce + timestamp + "0123456"));

                        String usercode1 = MyAES.encrypt(usercode);
                        String accessToken1 = MyAES.encrypt(accessToken);
                        String timestamp1 = MyAES.encrypt(timestamp);
                        String nonce1 = MyAES.encrypt(nonce);
                        // On this route the type header is always the encrypted string "0".
                        String type = MyAES.encrypt("0");

                        RequestParams params = new RequestParams();
                        params.addHeader("access_token", accessToken1);
                        params.addHeader("code", usercode1);
                        params.addHeader("nonce", nonce1);
                        params.addHeader("sign", sign);
                        params.addHeader("timestamp", timestamp1);
                        params.addHeader("type", type);
                        params.addBodyParameter("fileupload", f);

                        // Builds a file name from the current time in yyyyMMddHHmmss form plus
                        // .jpg. It is not added to the request; uploadMethod only passes it on to
                        // setToken when a token refresh is needed.
                        String ee = DateUtils.getDataStrForFormat("yyyyMMddHHmmss") + ".jpg";

                        uploadMethod(params, url, ee);
                    }
                    break;

                case SELECT_FROM_ALBUM:
                    // The picked image's Uri is taken from the result intent and cropped directly,
                    // without first making a copy.
                    final Uri datas = data.getData();
                    Timber.i("fileToUri3= %s", datas);
                    requestCrop(datas);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives
        // 180 and ROTATE_270 gives 270. A missing tag reads as ORIENTATION_NORMAL. That case, any
        // other value such as a mirrored orientation, and an IOException while opening the file
        // all leave the result at 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: // 顺时针旋转90度
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: // 顺时针旋转180度
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 顺时针旋转270度
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bm) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // The rotation is about the origin, and createBitmap with this matrix sizes the new bitmap
        // to the rotated bounds. For example, a 400x300 image turned 90 degrees comes back as
        // 300x400. The final true turns on filtering during the transform.
        matrix.postRotate(degree);
        System.out.println("angle2=" + degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return returnBm;
    }

    //上传头像文件
    private void uploadFile(String type) {
        String url = Constants.BASE_URL + "user/header.do";

        String usercode;
        String accessToken;
        usercode = SP_Utils.getString("usercode", "");
        accessToken = SP_Utils.getString("accessToken", "");
        String timestamp = NetWorkUtil.getTimestamp();
        String nonce = NetWorkUtil.getNonce();
        String key = "0123456";
        String sign = new Md5().getMD5ofStr(String.format(accessToken + usercode + nonce + timestamp + key));

        String usercode1 = MyAES.encrypt(usercode);
        String accessToken1 = MyAES.encrypt(accessToken);
        String timestamp1 = MyAES.encrypt(timestamp);
        String nonce1 = MyAES.encrypt(nonce);
        String type1 = MyAES.encrypt("0");
        RequestParams params = new RequestParams();
        params.addHeader("access_token", accessToken1);
        params.addHeader("code", usercode1);
        params.addHeader("nonce", nonce1);
        params.addHeader("sign", sign);
        params.addHeader("timestamp", timestamp1);
        params.addHeader("type", type1);
        params.addBodyParameter("fileupload", new File("/sdcard/nulle/" + type));

        uploadMethod(params, url, type);
    }

    //上传请求
    public void uploadMethod(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            if (responseInfo.result != null) {
                                String head = "";
                                // The body must be a JSON object with a string code. Code 1
                                // carries the new avatar URL in data.head, AES-encrypted; it is
                                // decrypted here and shown in place of the add button.
                                JSONObject object = (JSONObject) new JSONTokener(responseInfo.result.toString()).nextValue();
                                if (object.getString("code").equals("1")) {
                                    JSONObject data = object.getJSONObject("data");
                                    head = data.getString("head");
                                    head = HeAES.decrypt(head);

                                    iv_circle.setVisibility(View.VISIBLE);
                                    iv_add.setVisibility(View.GONE);
                                    Picasso.with(ct)
                                            .load(head)
                                            .placeholder(R.drawable.head)
                                            .error(R.drawable.head)
                                            .into(iv_circle);
                                    CustomToast.INSTANCE.showToast(ct, "修改成功");
                                } else if ("-2".equals(object.getString("code"))) {
                                    setToken(type, 1);
                                } else {
                                    // Any other code is shown through MsgType. A non-numeric code
                                    // or malformed JSON throws, and the catch below turns that
                                    // into the network-error toast. A null result shows nothing at
                                    // all.
                                    MsgType.showMsg(ct, Integer.parseInt(object.getString("code")));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                    }
                });
    }

    //修改个人信息
    private void update(final String val) {
        // Sends the new nickname through the Retrofit service. A null body, as on an HTTP error
        // response, is reported as a network error.
        ApiService.newInstance(this)
                .update(new UpdateHeader(ct, "", "1", val)).enqueue(new Callback<UpdateEntity>() {
            @Override
            public void onResponse(@NonNull Call<UpdateEntity> call, @NonNull Response<UpdateEntity> response) {
                UpdateEntity updateEntity = response.body();
                if (updateEntity == null) {
                    CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                    return;
                }
                // Only code 1 updates the displayed nickname, so the screen keeps the old name
                // until the server confirms. Code -2 refreshes the token and sends the same value
                // again.
                if (1 == updateEntity.getCode()) {
                    tv_name.setText(val);
                    CustomToast.INSTANCE.showToast(ct, "修改成功");
                } else if (-2 == updateEntity.getCode()) {
                    setToken(val, 2);
                } else {
                    MsgType.showMsg(ct, updateEntity.getCode());

                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateEntity> call, @NonNull Throwable t) {
                CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
            }
        });
    }

    //设置新token跟新个人信息
    private void setToken(final String val, final int count) {
        // count selects what is retried after a successful refresh: 2 resends the nickname in val,
        // and 1 replays the crop upload. Any other count only refreshes. A failed refresh shows a
        // network-error dialog and retries nothing.
        RefreshTokenHelper helper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                if (count == 2) {//修改个人信息
                    update(val);
                } else if (count == 1) {//重新上传裁剪好的头像（重新签名）
                    onActivityResult(REQUEST_CUP, RESULT_OK, null);
                }

            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        helper.refreshAccessToken();
    }

    //获取个人信息
    private void getInfo() {
        ApiService.newInstance(ct).info(new InfoHeader(ct, ""))
                .enqueue(new Callback<InfoEntity>() {
                    @Override
                    public void onResponse(@NonNull Call<InfoEntity> call, @NonNull Response<InfoEntity> response) {
                        InfoEntity infoEntity = response.body();
                        if (infoEntity == null) {
                            CustomToast.INSTANCE.showToast(ct, getResources().getString(R.string.net_err));
                            return;
                        }
                        if (1 == infoEntity.getCode()) {
                            InfoEntity.DataBean data = infoEntity.getData();
                            if (!TextUtils.isEmpty(data.getNick())) {
                                tv_name.setText(data.getNick());
                            }
                            if (!TextUtils.isEmpty(data.getHead())) {
                                iv_circle.setVisibility(View.VISIBLE);
                                iv_add.setVisibility(View.GONE);
                                Picasso.with(ct)
                                        .load(data.getHead())
                                        .placeholder(R.drawable.head)
                                        .error(R.drawable.head)
                                        .into(iv_circle);
                            }
                        } else if (-2 == infoEntity.getCode()) {
                            setToken(1);
                        } else {
                            MsgType.showMsg(ct, infoEntity.getCode());

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<InfoEntity> call, @NonNull Throwable t) {
                    }
                });
    }

    private void setToken(final int count) {
        RefreshTokenHelper helper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                if (count == 1) {
                    getInfo();
                }

            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        helper.refreshAccessToken();
    }

    public void showCamera(){
        // Requests the permissions behind these PermissionUtils codes one after another, and all
        // of them report to mPermissionGrant.
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
        PermissionUtils.requestPermission(this, 8, mPermissionGrant);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's answer to PermissionUtils, which matches the request code and
        // notifies mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
