/*
 * Registers a new account from a phone number, an SMS code and a password. The send-code button
 * checks that the number starts with "1" and is 11 characters long, requests a code through vcode,
 * and on success runs a 60-second countdown on a shared Timer while tag blocks further requests.
 * registerCommit checks every field, posts a RegisterHeader, stores the returned session, then
 * calls login with the same number and password, which stores the session again, opens the TCP
 * connection and goes to GuideActivity. A single progressDialog field is shown and dismissed
 * across these requests, and the Timer is cancelled in onDestroy.
 */
package com.zendavo.nullewbd.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.LoginHeader;
import com.zendavo.nullewbd.net.head.RegisterHeader;
import com.zendavo.nullewbd.net.head.VcodeHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.LoginEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：REG注册
 */
public class RegisterActivity extends BaseActivity {
    private Handler handler = new Handler();
    private TextView tv_back;
    private EditText register_number, register_pwd, register_code;
    private ProgressDialog progressDialog;
    private TextView registerSendCode;
    private ImageView iv_pwdsee;
    private boolean canSee = false;
    /**
     * One Timer serves every countdown; cancelling a task leaves it usable for the next code
     * request, and onDestroy cancels it so no tick runs after the screen is gone.
     */
    private Timer timer = new Timer();
    TimerTask timerTask;
    /**
     * Seconds left in the countdown; it starts at 60 and is reset to 60 when it reaches 0.
     */
    int time = 60;
    /**
     * 1 allows a code request; 2 means a countdown is running, and taps are then ignored with no
     * message.
     */
    int tag = 1;

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy, so pending ticks stop touching the label
        // and fields.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_register_activity);
        TitleUtils.setStatusTextColor(true, this);

    }


    @Override
    public void initView() {
        register_number = (EditText) findViewById(R.id.register_number);
        register_code = (EditText) findViewById(R.id.register_enter_code);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        registerSendCode = (TextView) findViewById(R.id.register_send_code);
        iv_pwdsee = (ImageView) findViewById(R.id.iv_pwdsee);
    }

    @Override
    public void initData() {
        // show followed by dismiss leaves a created dialog in progressDialog, so later show and
        // dismiss calls have an object to work on.
        progressDialog = ProgressDialog.show(ct, null, getResources().getString(R.string.conn_net));
        progressDialog.dismiss();
        registerSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = register_number.getText().toString().trim();
                // Only the first character and the length are checked here. For example
                // "14812345678" passes, although LoginActivity.isPhone rejects it.
                if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {

                    if (tag == 1) {
                        sendCode(phone);
                    }
                } else {
                    TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);

                }
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.register_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerCommit();
            }
        });
        iv_pwdsee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSee) {
                    register_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    register_pwd.setSelection(register_pwd.getText().toString().length());
                    canSee = true;
                    iv_pwdsee.setBackgroundResource(R.drawable.login_openeye);
                } else {

                    register_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    register_pwd.setSelection(register_pwd.getText().toString().length());
                    canSee = false;
                    iv_pwdsee.setBackgroundResource(R.drawable.login_closeeye);
                }
            }
        });
    }

    //点击获取验证码
    private void sendCode(String phone) {
        progressDialog.show();
        ApiService.newInstance(ct).vcode(new VcodeHeader(phone, "1")).enqueue(new retrofit2.Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // The body is read without checking isSuccessful; a null body is treated the same
                // as a network error.
                BaseEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    progressDialog.dismiss();
                    return;
                }
                if (1 == entity.getCode()) {
                    // tag becomes 2 before the task is scheduled, so taps during the countdown do
                    // not send another code.
                    tag = 2;
                    // The label shows "60S" at once, before the first tick.
                    registerSendCode.setText(time + "S");
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the countdown and label
                            // change are posted to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Starting at 60, the first tick shows "59S" and one tick per
                                    // second follows. When time reaches 0, the count resets to 60,
                                    // tag returns to 1, the original label comes back and the task
                                    // cancels itself.
                                    time--;
                                    registerSendCode.setText(time + "S");
                                    if (time == 0) {

                                        time = 60;
                                        tag = 1;
                                        registerSendCode.setText(getResources().getString(R.string.register_send_code));
                                        timerTask.cancel();
                                    }
                                }
                            });

                        }
                    };
                    // First tick after 1 ms, then every 1000 ms, so the label moves from "60S" to
                    // "59S" almost immediately.
                    timer.schedule(timerTask, 1, 1000);
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
                // The dialog is dismissed in both the success and the error-code branch.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                progressDialog.dismiss();
            }
        });
    }

    private void registerCommit() {
        String number = register_number.getText().toString().trim();
        String registerCode = register_code.getText().toString().trim();
        String pwd = register_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            TongDialog.showDialog(getResources().getString(R.string.login_number), ct);
            return;
        }
        // Uses the same rule as the send-code button: a leading "1" and 11 characters, with no
        // digit check.
        if (!number.startsWith("1") || number.length() != 11) {
            TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);
            return;
        }
        if (TextUtils.isEmpty(registerCode)) {
            TongDialog.showDialog(getResources().getString(R.string.register_enter_code), ct);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            TongDialog.showDialog(getResources().getString(R.string.login_paw), ct);
            return;
        }
        progressDialog.show();
        // The header carries the number, password, a null third value and the entered SMS code.
        ApiService.newInstance(ct).register(new RegisterHeader(number, pwd, null, registerCode))
                .enqueue(new retrofit2.Callback<LoginEntity>() {
                    @Override
                    public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                        ProgressDialog shownDialog = progressDialog;
                        if (response.isSuccessful()) {
                            LoginEntity entity = response.body();
                            int code = entity.getCode();
                            if (1 == code) {
                                LoginEntity.DataBean data = entity.getData();
                                SP_Utils.saveString("usercode", data.getId());
                                SP_Utils.saveString("accessToken", data.getAccess());
                                SP_Utils.saveString("refreshToken", data.getRefresh());
                                SP_Utils.saveString("familyId", data.getCurrent_family_id());
                                SP_Utils.saveString("familyadmin", data.getCurrent_family_admin());
                                SP_Utils.saveString("dataVersion", data.getCurrent_family_data_version());
                                SP_Utils.saveString("ezToken", data.getEz_token());
                                SP_Utils.saveString("lcToken", data.getLc_token());
                                // After storing the returned session, logs in again with the same
                                // number and password. login() assigns a new progressDialog before
                                // it returns, so the dismiss below uses the dialog held before.
                                login(number, pwd);
                            } else {
                                MsgType.showMsg(ct, code);
                            }
                        }
                        // The dialog captured at entry is dismissed for every response, successful
                        // or not.
                        shownDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LoginEntity> call, Throwable t) {
                        Toast.makeText(ct, R.string.net_err, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    private void login(final String phoneNumber, final String paw) {
        // login assigns a fresh dialog to the shared field and schedules a dismiss after 10
        // seconds. That timed dismiss also closes the dialog on the early return when the body is
        // null.
        progressDialog = ProgressDialog.show(ct, null, getResources().getString(R.string.conn_net));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 10000);
        // Stores the same keys as the register response, but no family-operation flag, and does
        // not initialise KookongSDK.
        ApiService.newInstance(this).login(new LoginHeader(phoneNumber, paw, null)).enqueue(new retrofit2.Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {

                if (response.isSuccessful()) {
                    LoginEntity entity = response.body();
                    if (entity == null) {
                        // A null body returns before the dismiss below, so only the 10-second
                        // runnable closes the dialog.
                        return;
                    }
                    int code = entity.getCode();
                    if (1 == code) {
                        LoginEntity.DataBean data = entity.getData();
                        SP_Utils.saveString("usercode", data.getId());
                        SP_Utils.saveString("accessToken", data.getAccess());
                        SP_Utils.saveString("refreshToken", data.getRefresh());
                        SP_Utils.saveString("familyId", data.getCurrent_family_id());
                        SP_Utils.saveString("familyadmin", data.getCurrent_family_admin());
                        SP_Utils.saveString("dataVersion", data.getCurrent_family_data_version());
                        SP_Utils.saveString("ezToken", data.getEz_token());
                        SP_Utils.saveString("lcToken", data.getLc_token());
                        // The TCP connection is opened on the network executor before leaving the
                        // screen.
                        AppExecutors.getInstance().networkIO().execute(() -> NettyClientManager.manager().connect(Constants.TCP_URL));
                        Toast.makeText(ct, R.string.login_success, Toast.LENGTH_SHORT).show();
                        // After registration the user goes to GuideActivity rather than
                        // MainActivity.
                        startActivity(new Intent(ct, GuideActivity.class));
                        finish();
                    } else {
                        MsgType.showMsg(ct, code);
                    }
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                progressDialog.dismiss();
            }
        });
    }
}
