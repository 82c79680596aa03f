/*
 * Checks the typed phone number and password, then sends them with the third-party user id from
 * the intent through ApiService.bindPhone. On code 1 with data, the reply's user id, access and
 * refresh tokens, family id, data version and ez token are written to SP_Utils. It then opens a
 * Netty connection to Constants.TCP_URL on the network executor, initialises KookongSDK, starts
 * MainActivity and calls AppManager.finishAllActivity. Any other code goes to MsgType, and a
 * missing body or a network failure shows the net error dialog.
 */
package com.zendavo.nullewbd.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.hzy.tvmao.KookongSDK;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.BindPhoneHeader;
import com.zendavo.nullewbd.net.response.BindPhoneEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：第三方（QQ/微信）首次登录后绑定手机号。extra "userId" 是第三方账号的 id。
 * 手机号已注册时填原密码，未注册时填的密码就是新账号的密码（user/bind_mobile.do）。
 * 绑定成功后像密码登录一样保存登录信息，进入首页。
 */
public class BindPhoneActivity extends BaseActivity {

    private EditText bind_number, bind_pwd;
    /**
     * Read from the "userId" extra in initData; it is null when the extra is absent, and bind
     * rejects that before any request is sent.
     */
    private String userId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.bind_phone_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        bind_number = findViewById(R.id.bind_number);
        bind_pwd = findViewById(R.id.bind_pwd);
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("userId");
        findViewById(R.id.bind_back).setOnClickListener(v -> finish());
        findViewById(R.id.bind_but).setOnClickListener(v -> bind());
    }

    /**
     * 先查手机号，再查密码，都通过才提交
     */
    private void bind() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty below.
        final String number = bind_number.getText().toString().trim();
        final String pwd = bind_pwd.getText().toString().trim();
        if (!LoginActivity.isPhone(number)) {
            TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            TongDialog.showDialog(getResources().getString(R.string.login_paw), ct);
            return;
        }
        // Checked last, so a missing user id is reported only after both inputs pass.
        if (TextUtils.isEmpty(userId)) {
            TongDialog.showDialog(getResources().getString(R.string.bind_no_user), ct);
            return;
        }
        // Both callback paths dismiss this dialog first, so it is gone after any reply or failure.
        showLoadingDialog();
        ApiService.newInstance(ct).bindPhone(new BindPhoneHeader(userId, number, pwd)).enqueue(new retrofit2.Callback<BindPhoneEntity>() {
            @Override
            public void onResponse(Call<BindPhoneEntity> call, Response<BindPhoneEntity> response) {
                dismissLoadingDialog();
                // Retrofit leaves the body null for non-2xx replies, so those also end in the net
                // error dialog.
                BindPhoneEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    return;
                }
                // Code 1 with a null data object falls to the else branch and is reported through
                // MsgType like any other code.
                if (1 == entity.getCode() && entity.getData() != null) {
                    BindPhoneEntity.Data data = entity.getData();
                    // 与密码登录成功后保存的一样（这个接口不返回家庭管理员和乐橙 token）
                    SP_Utils.saveString("usercode", data.getId());
                    SP_Utils.saveString("accessToken", data.getAccess());
                    SP_Utils.saveString("refreshToken", data.getRefresh());
                    SP_Utils.saveString("familyId", data.getCurrent_family_id());
                    SP_Utils.saveString("dataVersion", data.getCurrent_family_data_version());
                    SP_Utils.saveString("ezToken", data.getEz_token());
                    SP_Utils.saveBoolean("is_login_out", false);
                    // 回调在主线程，连接网关放到网络线程
                    AppExecutors.getInstance().networkIO().execute(() -> NettyClientManager.manager().connect(Constants.TCP_URL));
                    // The user id just saved is passed as the last argument, and the base context
                    // is used instead of the activity.
                    KookongSDK.init(BindPhoneActivity.this.getBaseContext(), "YOUR_KOOKONG_APP_KEY", data.getId());
                    //启动主界面
                    startActivity(new Intent(ct, MainActivity.class).putExtra("isFromLogin", true));
                    Toast.makeText(ct, R.string.login_success, Toast.LENGTH_SHORT).show();
                    // 关掉登录页和本页，首页按返回不再回到登录
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    // Every code other than success becomes a message through MsgType; this page
                    // has no token refresh or retry.
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<BindPhoneEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }
}
