/*
 * Drives the password reset page. A send-code click checks the phone number and, when no countdown
 * is running, requests an SMS code with the find-password purpose. On success a one-second Timer
 * task counts the button label down and re-enables sending at zero. The submit click checks phone,
 * code and new password in that order and posts them to ApiService.findPsd; code 1 closes the
 * page. The shared Timer is cancelled in onDestroy.
 */
package com.zendavo.nullewbd.activity.login;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.head.ForgetHeader;
import com.zendavo.nullewbd.net.head.VcodeHeader;
import com.zendavo.nullewbd.net.response.BaseEntity;
import com.zendavo.nullewbd.net.response.LoginEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：忘记密码。手机号收短信验证码，填新密码后提交（user/find_pwd.do），成功后回到登录页。
 */
public class ForgetActivity extends BaseActivity {

    /**
     * 短信验证码的用途：找回密码（注册是 "1"）
     */
    private static final String PTYPE_FIND_PWD = "2";

    private EditText forget_number, forget_code, forget_pwd;
    private TextView forgetSendCode;
    /**
     * 倒计时用的 Timer，界面关闭时取消
     */
    private Timer timer = new Timer();
    /**
     * Replaced by a new task each time a countdown starts; the task cancels itself at zero while
     * the shared Timer stays alive for the next countdown.
     */
    TimerTask timerTask;
    /**
     * 再次获取验证码前的秒数，倒计时到 0 时恢复为 60
     */
    int time = 60;
    /**
     * 1 可以发送验证码，2 倒计时中（点击无效）
     */
    int tag = 1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.forget_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        forget_number = findViewById(R.id.forget_number);
        forget_code = findViewById(R.id.forget_code);
        forget_pwd = findViewById(R.id.forget_pwd);
        forgetSendCode = findViewById(R.id.forget_send_code);
    }

    @Override
    public void initData() {
        findViewById(R.id.forget_back).setOnClickListener(v -> finish());
        forgetSendCode.setOnClickListener(v -> {
            String phone = forget_number.getText().toString().trim();
            // 与注册页相同：1 开头的 11 位
            if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
                // tag 2 means a countdown is running, so a valid number is then ignored with no
                // message; an invalid number still shows the format dialog.
                if (tag == 1) {
                    sendCode(phone);
                }
            } else {
                TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);
            }
        });
        findViewById(R.id.forget_but).setOnClickListener(v -> commit());
    }

    //点击获取验证码
    private void sendCode(String phone) {
        // The countdown starts only after code 1, so a failed or rejected request leaves tag at 1
        // and the button can be tapped again at once.
        showLoadingDialog(getResources().getString(R.string.conn_net));
        ApiService.newInstance(ct).vcode(new VcodeHeader(phone, PTYPE_FIND_PWD)).enqueue(new retrofit2.Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                dismissLoadingDialog();
                BaseEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    return;
                }
                if (1 == entity.getCode()) {
                    startCountDown();
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    /**
     * 60 秒倒计时，期间不能再次获取验证码（同注册页）
     */
    private void startCountDown() {
        // Set here rather than inside the task, so taps are blocked from the moment the countdown
        // is armed.
        tag = 2;
        forgetSendCode.setText(time + "S");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 每一秒都回到主线程改 time、tag 和按钮文字
                runOnUiThread(() -> {
                    time--;
                    forgetSendCode.setText(time + "S");
                    if (time == 0) {
                        time = 60;
                        tag = 1;
                        forgetSendCode.setText(getResources().getString(R.string.register_send_code));
                        timerTask.cancel();
                    }
                });
            }
        };
        // The first tick runs after 1 ms, so the "60S" set above becomes "59S" almost at once; the
        // 60th tick brings time to 0, about 59 seconds after the code was accepted.
        timer.schedule(timerTask, 1, 1000);
    }

    /**
     * 依次检查：手机号为空、手机号格式、验证码、新密码。第一个不通过的给出提示，不提交。
     */
    private void commit() {
        // All three fields are trimmed, so inputs made only of spaces fail the empty checks below.
        String number = forget_number.getText().toString().trim();
        String code = forget_code.getText().toString().trim();
        String pwd = forget_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            TongDialog.showDialog(getResources().getString(R.string.login_number), ct);
            return;
        }
        // Same rule as the send-code click; a number of 10 characters, or one not starting with
        // "1", stops here.
        if (!number.startsWith("1") || number.length() != 11) {
            TongDialog.showDialog(getResources().getString(R.string.login_number_match), ct);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            TongDialog.showDialog(getResources().getString(R.string.register_enter_code), ct);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            TongDialog.showDialog(getResources().getString(R.string.forget_new_pwd_empty), ct);
            return;
        }
        showLoadingDialog(getResources().getString(R.string.conn_net));
        // ForgetHeader takes the number, the new password, then the code; only the reply's code is
        // read.
        ApiService.newInstance(ct).findPsd(new ForgetHeader(number, pwd, code)).enqueue(new retrofit2.Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                dismissLoadingDialog();
                LoginEntity entity = response.body();
                if (entity == null) {
                    TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    return;
                }
                // finish returns to the page that started this one; the new password is not stored
                // locally.
                if (1 == entity.getCode()) {
                    // 密码已重置，回到登录页用新密码登录
                    Toast.makeText(ct, R.string.forget_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                dismissLoadingDialog();
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the shared Timer discards any scheduled tick, so no runOnUiThread update
        // reaches the views after the page is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
