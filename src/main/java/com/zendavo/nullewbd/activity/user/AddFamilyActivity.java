/*
 * Lets the user create a family by choosing a name and uploading a head image. Picking the head
 * opens SubmitImageActivity, and the image name it returns is sent as a signed multipart upload.
 * The server replies with an encrypted image URL, which is decrypted into url and shown in the
 * circle view. Saving requires both a name and that url, then calls the create-family API. Either
 * request answering code -2 refreshes the access token through setToken and repeats the same
 * request with the same input.
 */
package com.zendavo.nullewbd.activity.user;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.CreatFamilyHeader;
import com.zendavo.nullewbd.net.response.CreatFamilyEntity;
import com.zendavo.nullewbd.utils.CircularImage;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.HeAES;
import com.zendavo.nullewbd.utils.Md5;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.MyAES;
import com.zendavo.nullewbd.utils.NetWorkUtil;
import com.zendavo.nullewbd.utils.PermissionUtils;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFamilyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddFamilyActivity";
    RelativeLayout rl_back, rl_head;
    TextView tv_save, tv_phone;
    EditText et_name;
    CircularImage iv_circle;
    /**
     * Decrypted head image URL from the last successful upload. It stays null until then, and the
     * save check treats null as missing.
     */
    String url;

    /**
     * Grant callback shared by all three permission requests and their results. It does nothing,
     * so granting a permission triggers no action here.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {

        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.addfamily_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        iv_circle = (CircularImage) findViewById(R.id.iv_circle);

    }

    @Override
    public void initData() {
        // Permissions are requested as soon as data setup starts, before the user can tap the head
        // area.
        showCamera();
        rl_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        // Shows the phone stored under familyadmin, or an empty string when none has been saved.
        tv_phone.setText(SP_Utils.getString("familyadmin", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_head:
                startActivityForResult(new Intent(ct, SubmitImageActivity.class), 0);
                break;
            case R.id.tv_save:
                // The name is trimmed, so a name made only of spaces counts as empty and is
                // rejected.
                String nickname = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    CustomToast.INSTANCE.showToast(ct, "请输入家庭名称");
                } else if (TextUtils.isEmpty(url)) {
                    CustomToast.INSTANCE.showToast(ct, "请上传家庭头像");
                } else {
                    creatFamily(nickname);
                }

                break;
        }
    }

    private void creatFamily(final String nickname) {
        // The request header is built from the context, the name and the uploaded url. A non-2xx
        // response leaves the screen unchanged and shows no message.
        ApiService.newInstance(this).createFamily(new CreatFamilyHeader(ct, nickname, url)).enqueue(new Callback<CreatFamilyEntity>() {
            @Override
            public void onResponse(Call<CreatFamilyEntity> call, Response<CreatFamilyEntity> response) {
                if (response.isSuccessful()) {
                    CreatFamilyEntity bean = response.body();
                    if (1 == bean.getCode()) {
                        finish();
                    } else if (-2 == bean.getCode()) {
                        // Code -2 refreshes the token and, through count 2, repeats creatFamily
                        // with the same name. Each further -2 starts another refresh, and this
                        // class sets no limit.
                        setToken(nickname, 2);
                    } else {
                        MsgType.showMsg(ct, bean.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<CreatFamilyEntity> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any successful result carrying data starts an upload. The
        // superclass is only called on success.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The name is relative to the external nulle folder, where uploadFile reads the file.
                String ImageName = data.getStringExtra("imageName");
                uploadFile(ImageName);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void uploadFile(final String imageName) {
        String path =
                Constants.BASE_URL + "family/family_header.do";
        String code = SP_Utils.getString("usercode", "");
        String access_token = SP_Utils.getString("accessToken", "");

        String timestamp = NetWorkUtil.getTimestamp();
        String nonce = NetWorkUtil.getNonce();
        // Type is fixed to 0 for this upload and goes into both the signature and the headers.
        String type = "0";
        // The sign input joins token, user code, nonce, timestamp and type in this fixed order
        // with a constant suffix. Changing the order or any part changes the MD5 digest.
        String p = access_token + code + nonce + timestamp + type + "123456";

        Md5 util = new Md5();
        String sign = util.getMD5ofStr(String.format(p));

        // Every header except sign is AES-encrypted with MyAES, while sign was computed from the
        // unencrypted values rather than these.
        String codeEn = MyAES.encrypt(code);
        String access_tokenEn = MyAES.encrypt(access_token);
        String timestampEn = MyAES.encrypt(timestamp);
        String nonceEn = MyAES.encrypt(nonce);
        String typeEn = MyAES.encrypt(type);

        RequestParams params = new RequestParams();
        params.addHeader("access_token", access_tokenEn);
        params.addHeader("code", codeEn);
        params.addHeader("nonce", nonceEn);
        params.addHeader("sign", sign);
        params.addHeader("timestamp", timestampEn);
        params.addHeader("type", typeEn);
        // The file path is built from the picker's folder and the name it returned.
        params.addBodyParameter("fileupload", new File(android.os.Environment.getExternalStorageDirectory(), SubmitImageActivity.DIR + "/" + imageName));

        uploadMethod(params, path, imageName);

    }

    /**
     * Sends the multipart POST with xUtils HttpUtils, and results arrive on its callbacks. onStart
     * and onLoading are left empty, so no progress is shown.
     */
    public void uploadMethod(RequestParams params, String path, final String imageName) {
        HttpUtils http = new HttpUtils();
        //发送请求
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result != null) {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(responseInfo.result.toString());
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // Code is compared as a string here, unlike the numeric codes of the
                        // Retrofit calls. A missing code key throws JSONException, which is caught
                        // below.
                        if (jsonObject.getString("code").equals("1")) {
                            JSONObject user = jsonObject.getJSONObject("data");
                            String head = user.getString("head");
                            // The server returns the head URL encrypted. HeAES turns it back into
                            // the URL stored for saving, and Picasso shows the default family icon
                            // while loading or on error.
                            url = HeAES.decrypt(head);
                            Picasso.with(ct).load(url).placeholder(R.drawable.icon_family_head).
                                    error(R.drawable.icon_family_head).into(iv_circle);
                        } else if ("-2".equals(jsonObject.getString("code"))) {
                            setToken(imageName, 1);
                        } else {
                            // Any other code is parsed to an int for MsgType. A non-numeric code
                            // throws NumberFormatException, which the catch below only prints, so
                            // the user sees nothing.
                            MsgType.showMsg(ct, Integer.parseInt(jsonObject.getString("code")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    /**
     * Refreshes the access token and, on success, repeats the request chosen by count. Count 1
     * reruns uploadFile with the image name, 2 reruns creatFamily with the nickname, and any other
     * count does nothing. A failed refresh shows the network error dialog.
     */
    private void setToken(final String value, final int count) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        uploadFile(value);
                        break;
                    case 2:
                        creatFamily(value);
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    //申请相机及存储权限
    public void showCamera() {
        // Three separate requests are issued back to back. Their results are handed to
        // PermissionUtils in onRequestPermissionsResult, with the same grant callback.
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
        PermissionUtils.requestPermission(this, 8, mPermissionGrant);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
