/*
 * Shows a chooser screen for adding a camera, with a back entry and three entries that start
 * different add flows. The rl_wl entry opens AddWLCameraActivity directly. The rl_ys and rl_lc
 * entries first ask the server for a token for the family id stored in SP_Utils, then branch on
 * the response code. A success opens the next screen, a service code opens the matching
 * Open*ServiceActivity, and -2 refreshes the access token and repeats the same request through
 * setToken. In the LC flow, the scanner's result returns through onActivityResult and is passed on
 * to CameraDeviceAddActivity.
 */
package com.zendavo.nullewbd.activity.camera;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.device.lccamera.business.Business;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.net.RefreshTokenHelper;
import com.zendavo.nullewbd.net.head.GetEZTokenHeader;
import com.zendavo.nullewbd.net.head.GetLCTokenHeader;
import com.zendavo.nullewbd.net.response.GetEZTokenEntity;
import com.zendavo.nullewbd.net.response.GetLCTokenEntity;
import com.zendavo.nullewbd.utils.MsgType;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.TongDialog;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_wl;
    private RelativeLayout rl_ys;
    private RelativeLayout rl_lc;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_camere_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_wl = (RelativeLayout) findViewById(R.id.rl_wl);
        this.rl_ys = (RelativeLayout) findViewById(R.id.rl_ys);
        this.rl_lc = (RelativeLayout) findViewById(R.id.rl_lc);
    }

    @Override
    public void initData() {
        this.rl_back.setOnClickListener(this);
        this.rl_wl.setOnClickListener(this);
        this.rl_ys.setOnClickListener(this);
        this.rl_lc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the four ids here are the only views given this
        // listener in initData, so no other case is needed.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_wl:
                startActivity(new Intent(ct, AddWLCameraActivity.class));
                break;
            case R.id.rl_ys:
                getEZToken();
                break;
            case R.id.rl_lc:
                // Only the LC flow shows the loading dialog. getLCToken dismisses it when the answer
                // arrives.
                showLoadingDialog();
                getLCToken();
                break;
        }
    }

    /**
     * Requests an EZ token and routes on body.getCode(): 1 opens AddYSCameraActivity with the
     * token as the "ezToken" extra, 10015 opens OpenYSServiceActivity, and -2 refreshes and
     * retries. Any other code is shown through MsgType.
     */
    private void getEZToken() {
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct).getEZToken(new GetEZTokenHeader(ct, familyId))
                .enqueue(new Callback<GetEZTokenEntity>() {
                    @Override
                    public void onResponse(Call<GetEZTokenEntity> call, Response<GetEZTokenEntity> response) {
                        // Only a successful HTTP response is inspected; for any other response
                        // this callback ends without showing anything.
                        if (response.isSuccessful()) {
                            GetEZTokenEntity body = response.body();
                            if (1 == body.getCode()) {
                                String eztoken = body.getData().getEz_token();
                                startActivity(new Intent(ct, AddYSCameraActivity.class).putExtra("ezToken", eztoken));
                            } else if (10015 == body.getCode()) {
                                startActivity(new Intent(ct, OpenYSServiceActivity.class));
                            } else if (-2 == body.getCode()) {
                                // The retry calls getEZToken again after a successful refresh, so
                                // if the server answers -2 again, another refresh and retry
                                // follow.
                                setToken(1);
                            } else {
                                MsgType.showMsg(ct , body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetEZTokenEntity> call, Throwable t) {
                        // Transport failures, where no response was received, show the generic
                        // network error dialog.
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    /**
     * Same pattern as getEZToken but for the LC token, with 10043 as the code that opens
     * OpenLCServiceActivity.
     */
    private void getLCToken() {
        String familyId = SP_Utils.getString("familyId", "");
        ApiService.newInstance(ct).getLCToken(new GetLCTokenHeader(ct, familyId))
                .enqueue(new Callback<GetLCTokenEntity>() {
                    @Override
                    public void onResponse(Call<GetLCTokenEntity> call, Response<GetLCTokenEntity> response) {
                        // Dismissed before any check, so the dialog opened in onClick closes for
                        // every response, successful or not; onFailure does the same.
                        dismissLoadingDialog();
                        if (response.isSuccessful()) {
                            GetLCTokenEntity body = response.body();
                            if (1 == body.getCode()) {
                                String token = body.getData().getLc_token();
                                // The token is saved to SP_Utils and handed to Business before the
                                // scanner starts, so both hold it by the time any later screen
                                // runs.
                                SP_Utils.saveString("lcToken", token);
                                Business.getInstance().setToken(token);
                                // Request code 100 must match the check in onActivityResult, or
                                // the scan result is ignored. The "type" value "2" and the token
                                // go to CaptureActivity as extras.
                                startActivityForResult(new Intent(ct, CaptureActivity.class).putExtra("type", "2").putExtra("lcToken", token), 100);
                            } else if (10043 == body.getCode()) {
                                startActivity(new Intent(ct, OpenLCServiceActivity.class));
                            } else if (-2 == body.getCode()) {
                                setToken(2);
                            } else {
                                MsgType.showMsg(ct , body.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetLCTokenEntity> call, Throwable t) {
                        dismissLoadingDialog();
                        TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
                    }
                });
    }

    /**
     * count selects which request to repeat once the refresh succeeds: 1 repeats getEZToken and 2
     * repeats getLCToken. Any other value does nothing. A failed refresh only shows the network
     * error dialog.
     */
    private void setToken(final int count) {
        new RefreshTokenHelper(ct, new RefreshTokenHelper.RefreshCallback() {
            @Override
            public void onSuccess() {
                switch (count) {
                    case 1:
                        getEZToken();
                        break;
                    case 2:
                        getLCToken();
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                TongDialog.showDialog(getResources().getString(R.string.net_err), ct);
            }
        }).refreshAccessToken();
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        Log.i("TAG", "add_camere_activity-onActivityResult-result-" + result + "/requestCode-" + requestCode);
        // Only an OK result for request 100 is handled. The "sn" and "sc" extras from the scanner
        // are forwarded unchanged to CameraDeviceAddActivity.
        if (result == RESULT_OK && requestCode == 100) {
            Log.i("TAG", "getData-" + data.getExtras().getString("result"));
            String sn = data.getExtras().getString("sn");
            String sc = data.getExtras().getString("sc");
            Log.i("TAG", "sn-" + sn + "/sc-" + sc);
            startActivity(new Intent(this, CameraDeviceAddActivity.class).putExtra("sn", sn).putExtra("sc", sc));
        }
    }
}
