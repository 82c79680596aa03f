/*
 * Shows and updates the alarm phone number tied to one lock, identified by the "lockAddress"
 * intent extra. On start it fetches the current number, and tapping the number opens an input
 * dialog whose validated entry is sent through the same request. Each reply either updates the
 * on-screen number, refreshes the access token and repeats the identical request on code -2, or
 * reports the error code.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.AlarmNoticeHeader;
import com.zendavo.nullewbd.net.response.AlarmNoticeEntity;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.view.AbnormalDialog1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallManageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;

    private TextView tv_alarm;
    private TextView tv_emergency;

    private AbnormalDialog1.Builder abuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock_callmanage);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = this.findViewById(R.id.rl_back);
        tv_alarm = this.findViewById(R.id.tv_alarm);

        // Must be read before initData runs, because the first request built in alarmRecords sends
        // this address.
        lockAddress = getIntent().getStringExtra("lockAddress");
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_alarm.setOnClickListener(this);

        //获取号码
        alarmRecords("", "");
    }

    private String lockAddress;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_alarm:
                showDialog("alarm");
                break;
        }
    }

    /**
     * A new builder and input layout are created on each call, so no text from an earlier dialog
     * carries over; type selects which request argument receives the number.
     */
    private void showDialog(String type) {
        EditText editText;

        abuilder = new AbnormalDialog1.Builder(ct);
        LinearLayout layout = (LinearLayout) View.inflate(ct, R.layout.edittext1, null);
        editText = layout.findViewById(R.id.input);
        abuilder.setContentView(layout);
        abuilder.setSet("输入号码");
        abuilder.setTitle("输入号码");
        abuilder.setPositiveButton(getResources().getString(R.string.center), (dialog, which) -> dialog.dismiss());

        abuilder.setNegativeButton(getResources().getString(R.string.ok), (dialog, which) -> {
            String phone = editText.getText().toString().trim();

            // Accepts only 11 characters starting with "1" after trimming: "13800000000" passes,
            // while "2380000000" or a 10-digit "1380000000" fails and only a toast is shown.
            if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
                CustomToast.INSTANCE.showToast(ct, "请输入正确的手机号");
            } else {
                if ("alarm".equals(type)) {
                    alarmRecords(phone, "");
                } else if ("emergency".equals(type)) {
                    alarmRecords("", phone);
                }
            }

            // Runs for valid and invalid input alike, so a rejected number closes the dialog and
            // must be typed again.
            dialog.dismiss();
        });
        abuilder.create().show();
    }

    /**
     * Passing two empty strings, as initData does, sends no new number and acts as a query for the
     * stored one; a non-empty argument is sent as the value to save.
     */
    private void alarmRecords(String alarmPhone, String emergencyPhone) {
        ApiService apiService = ApiService.newInstance(CallManageActivity.this);
        Call<AlarmNoticeEntity> call = apiService.voiceNotice(new AlarmNoticeHeader(ct, lockAddress, alarmPhone,
                emergencyPhone));
        call.enqueue(new Callback<AlarmNoticeEntity>() {

            @Override
            public void onResponse(Call<AlarmNoticeEntity> call, Response<AlarmNoticeEntity> response) {
                AlarmNoticeEntity entity = response.body();
                if (entity == null) {
                    CustomToast.INSTANCE.showToast(ct, "获取失败");
                    return;
                }

                // On code 1 the returned alarm number is shown when an alarm number was sent or
                // when neither number was sent; a request with only an emergency number leaves the
                // text unchanged.
                if (1 == entity.getCode()) {
                    if (!TextUtils.isEmpty(alarmPhone)) {
                        tv_alarm.setText(entity.getData().getAlarmPhone());
                    } else if (TextUtils.isEmpty(emergencyPhone)) {
                        tv_alarm.setText(entity.getData().getAlarmPhone());
                    }
                } else if (-2 == entity.getCode()) {
                    // Code -2 triggers a token refresh; on success the same two numbers are
                    // resent, so the user's input is not lost.
                    setToken(alarmPhone, emergencyPhone);
                } else {
                    MsgType.showMsg(ct, entity.getCode());
                }
            }

            @Override
            public void onFailure(Call<AlarmNoticeEntity> call, Throwable t) {
                CustomToast.INSTANCE.showToast(ct, "获取失败");
            }
        });
    }

    /**
     * Wraps the retry in the refresh callback so the request is repeated only after a new token is
     * obtained; a failed refresh shows the network-error dialog instead.
     */
    private void setToken(String alarmPhone, String emergencyPhone) {
        RefreshTokenHelper refreshTokenHelper = new RefreshTokenHelper(ct, new
                RefreshTokenHelper.RefreshCallback() {
                    @Override
                    public void onSuccess() {
                        alarmRecords(alarmPhone, emergencyPhone);
                    }

                    @Override
                    public void onFailed(int requestCode) {
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
        refreshTokenHelper.refreshAccessToken();
    }
}
