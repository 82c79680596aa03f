/*
 * Enables the camera cloud service for the stored family. The user requests an SMS code, then
 * submits it. A successful send starts a 90 s countdown on the request button. A successful open
 * stores the returned token in Business and, once the user confirms, opens CameraDeviceAddActivity
 * with it. Both requests treat code -2 as an expired access token: setToken refreshes it and
 * repeats the same request, with count 1 for the SMS request and 2 for opening.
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
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.OpenLCServiceHeader;
import com.zendavo.nullewbd.net.head.SmsCodeHeader;
import com.zendavo.nullewbd.net.response.OpenLCServiceEntity;
import com.zendavo.nullewbd.net.response.SmsCodeEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenLCServiceActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_open,tv_getmsm;
    EditText et_yzm;
    private ErrorDialog.Builder errbuilder;
    /**
     * At most one countdown runs: any previous one is cancelled before a new one starts and again
     * in onDestroy, so onTick never writes to the view after the screen is gone.
     */
    private MyCount myCount;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.open_lcservice_activity);
        TitleUtils.setStatusTextColor(true,this);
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
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String s;
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_getmsm://短信获取验证码
                smsLCCode();
                break;
            case R.id.tv_open://开通服务
                // The code is trimmed first, so input made only of spaces is treated as empty and
                // gets a prompt dialog instead of a request.
                s = et_yzm.getText().toString().trim();
                if (!TextUtils.isEmpty(s)){
                    openLCService(s);
                }else {
                    failed("请输入验证码");
                }

                break;
        }
    }
    private  void smsLCCode(){
        // The family id comes from shared preferences, defaulting to an empty string, and travels
        // in the request header.
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct).smsLCCode(new SmsCodeHeader(ct, familyId)).enqueue(new Callback<SmsCodeEntity>() {
            @Override
            public void onResponse(Call<SmsCodeEntity> call, Response<SmsCodeEntity> response) {
                if (response.isSuccessful()) {
                    SmsCodeEntity body = response.body();
                    // Code 1 is success, -2 triggers a token refresh and a retry, and any other
                    // code is shown through MsgType.
                    if (1 == body.getCode()){
                        failed("发送成功");
                        if (myCount != null) {
                            myCount.cancel();
                        }
                        // 90000 ms with 1000 ms ticks. onTick shows whole seconds by integer
                        // division, so 89500 ms left shows 89.
                        myCount=new MyCount(90000, 1000);
                        myCount.start();
                    } else if (-2 == body.getCode()) {
                        setToken("",1);
                    } else {
                        MsgType.showMsg(ct,body.getCode());
                    }
                 }
            }
            @Override
            public void onFailure(Call<SmsCodeEntity> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }

    private  void openLCService(final String codes){
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct).openLCService(new OpenLCServiceHeader(ct, familyId,codes)).enqueue(new Callback<OpenLCServiceEntity>() {
            @Override
            public void onResponse(Call<OpenLCServiceEntity> call, Response<OpenLCServiceEntity> response) {
                if (response.isSuccessful()) {
                    OpenLCServiceEntity body = response.body();
                    if (1 == body.getCode()){
                        // The token is stored in Business right after the dialog is shown, without
                        // waiting for the user to tap OK.
                        String lc_token = body.getData().getLc_token();
                        failed1(lc_token,"开通成功");
                        Business.getInstance().setToken(lc_token);
                     } else if (-2 == body.getCode()) {
                        // The code is passed along so the retry after refresh resubmits the same
                        // value.
                        setToken(codes,2);
                    } else {
                        MsgType.showMsg(ct,body.getCode());
                    }
                }
            }
            @Override
            public void onFailure(Call<OpenLCServiceEntity> call, Throwable t) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        });
    }
    /**
     * count selects which request to repeat after a successful refresh: 1 repeats the SMS request
     * (codes is then unused), 2 repeats opening with codes. A failed refresh shows the
     * network-error dialog.
     */
    private void setToken(final String codes, final int count) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count){
                    case 1:
                        smsLCCode();
                        break;
                    case 2:
                        openLCService(codes);
                        break;
                }
            }
            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getmsm.setText( "点击获取开通乐橙服务验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getmsm.setText((millisUntilFinished / 1000) + "秒后可再次获取验证码");
        }
    }
    /**
     * Shows a dialog with the given text as its title and an OK button that only dismisses it. It
     * is used for both the empty-code prompt and the send confirmation.
     */
    private void failed(String time) {

        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(time);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
    /**
     * Like failed, but OK also opens CameraDeviceAddActivity with the token as the "lcToken"
     * extra. This screen stays on the back stack.
     */
    private void failed1(final String lcToken,String time) {
        errbuilder = new ErrorDialog.Builder(ct);
        errbuilder.setTitle(time);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(ct, CameraDeviceAddActivity.class)
                .putExtra("lcToken",lcToken));
            }
        });
        errbuilder.create().show();
    }
}
