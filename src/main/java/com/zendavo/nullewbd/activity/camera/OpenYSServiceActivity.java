/*
 * Lets the user request an SMS code for the family stored under "familyId", then submit that code
 * to open a service and pass the returned ez_token on to AddYSCameraActivity. onClick sends each
 * tap to one of two paths: the code button calls smsCode, and the open button calls opeEZService
 * with the trimmed input. Both requests run asynchronously through Retrofit. A body code of 1
 * means success, -2 goes to setToken, which refreshes the access token and repeats the same
 * request, and any other code goes to MsgType. A successful SMS request starts a 90-second
 * countdown in the button label.
 */
package com.zendavo.nullewbd.activity.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.OpenEZServiceHeader;
import com.zendavo.nullewbd.net.head.SmsCodeHeader;
import com.zendavo.nullewbd.net.response.OpenEZServiceEntity;
import com.zendavo.nullewbd.net.response.SmsCodeEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenYSServiceActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_back;
    TextView tv_open, tv_getmsm;
    EditText et_yzm;
    /**
     * Replaced each time a dialog is shown, so only the most recent builder is kept.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * The countdown now shown on the code button. It is kept so that a resend can cancel it and
     * onDestroy can stop it.
     */
    private MyCount myCount;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.open_ysservice_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_open = findViewById(R.id.tv_open);
        tv_getmsm = findViewById(R.id.tv_getmsm);
        et_yzm = findViewById(R.id.et_yzm);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_getmsm.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, which would otherwise keep writing to tv_getmsm after
        // the activity has finished.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_getmsm:
                smsCode();
                break;
            case R.id.tv_open:
                String codes = et_yzm.getText().toString().trim();
                // Empty or whitespace-only input never reaches the server; for example, "  " trims
                // to "" and shows the prompt dialog instead.
                if (!TextUtils.isEmpty(codes)) {
                    opeEZService(codes);
                } else {
                    failed("请输入验证码");
                }
                break;
            default:
        }
    }

    private void smsCode() {
        String familyId = SP_Utils.getString("familyId", "");
        // familyId is read again on every call, so a request repeated after a token refresh uses
        // the value stored at that moment.
        ApiService.newInstance(ct).smsCode(new SmsCodeHeader(ct, familyId)).
                enqueue(new Callback<SmsCodeEntity>() {
                    @Override
                    public void onResponse(Call<SmsCodeEntity> call, Response<SmsCodeEntity> response) {
                        // Only responses with a successful HTTP status are inspected; any other
                        // status leaves the screen unchanged.
                        if (response.isSuccessful()) {
                            SmsCodeEntity entity = response.body();
                            if (1 == entity.getCode()) {
                                // failed() serves here as a general message dialog that reports
                                // the send.
                                failed("发送成功");
                                // Any running countdown is cancelled before a new one starts, so
                                // two timers never take turns writing the label.
                                if (myCount != null) {
                                    myCount.cancel();
                                }
                                myCount = new MyCount(90000, 1000);
                                myCount.start();
                            } else if (-2 == entity.getCode()) {
                                // An expired token refreshes it, and count 1 makes setToken call
                                // smsCode again; the codes argument is not used on this path.
                                setToken("", 1);
                            } else {
                                MsgType.showMsg(ct, entity.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SmsCodeEntity> call, Throwable t) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    /**
     * Rewrites the code button's text once per tick and puts the request prompt back when time
     * runs out. Only the label changes.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            tv_getmsm.setText("点击获取开通萤石服务验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 45600 ms remaining shows 45.
            tv_getmsm.setText(millisUntilFinished / 1000 + "秒后可再次获取验证码");
        }
    }


    /**
     * codes is final so the callback can hand it to setToken, which repeats the request with the
     * same code after a refresh.
     */
    private void opeEZService(final String codes) {
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct).opeEZService(new OpenEZServiceHeader(ct, familyId, codes)).
                enqueue(new Callback<OpenEZServiceEntity>() {
                    @Override
                    public void onResponse(Call<OpenEZServiceEntity> call, Response<OpenEZServiceEntity> response) {
                        if (response.isSuccessful()) {
                            OpenEZServiceEntity entity = response.body();
                            if (1 == entity.getCode()) {
                                // The token is only carried into the success dialog;
                                // AddYSCameraActivity opens when the user presses OK.
                                String ez_token = entity.getData().getEz_token();
                                failed1(ez_token, "开通成功");
                            } else if (-2 == entity.getCode()) {
                                setToken(codes, 2);
                            } else {
                                MsgType.showMsg(ct, entity.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OpenEZServiceEntity> call, Throwable t) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    /**
     * count chooses which request runs again once the refresh succeeds: 1 repeats smsCode and 2
     * repeats opeEZService(codes), while any other value does nothing. If the refresh fails, the
     * generic network error dialog is shown. Each -2 response starts its own refresh.
     */
    private void setToken(final String codes, final int count) {
        RefreshTokenHelper helper = new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        smsCode();
                        break;
                    case 2:
                        opeEZService(codes);
                        break;
                    default:
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
        helper.refreshAccessToken();
    }

    private void failed(String text) {
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(text);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Works like failed, but its OK button also opens AddYSCameraActivity with the token under the
     * extra "ezToken".
     */
    private void failed1(final String ez_token, String text) {
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(text);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(ct, AddYSCameraActivity.class).putExtra("ezToken", ez_token));
                    }
                });
        errbuilder.create().show();
    }
}
