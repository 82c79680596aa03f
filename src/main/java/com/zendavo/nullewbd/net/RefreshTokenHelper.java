/*
 * Trades the stored refresh token for a new token pair through ApiService and reports the outcome
 * to a RefreshCallback. When the response body has code 1, it saves the new access and refresh
 * tokens to SP_Utils and then calls onSuccess. Any other body code is passed to onFailed
 * unchanged, and code -3 also closes the app's activities and opens the login screen. Network
 * failures are mapped to FAIL_TYPE_NET and non-2xx responses to FAIL_TYPE_CODE.
 */
package com.zendavo.nullewbd.net;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.net.head.RefreshHeader;
import com.zendavo.nullewbd.net.response.RefreshEntity;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//token刷新类
public class RefreshTokenHelper {
    /**
     * These values share the same int range as the server codes that onFailed passes through, so a
     * body code of 2 or 3 looks the same to the callback as these constants.
     */
    public static final int FAIL_TYPE_CODE = 2;
    public static final int FAIL_TYPE_NET = 3;
    private Context mContext;
    private String refreshToken;
    private RefreshCallback mCallback;

    public interface RefreshCallback {
        void onSuccess();
        void onFailed(int errCode);
    }

    public RefreshTokenHelper(Context context, RefreshCallback callback){
        mContext = context;
        mCallback = callback;
        // The token is read only once, here, so an instance keeps using the value stored at
        // construction even if a later refresh saves a newer one.
        refreshToken = SP_Utils.getString("refreshToken", null);
    }

    /**
     * Returns at once; enqueue runs the request in the background, and Retrofit calls onResponse
     * or onFailure later, on the Android main thread.
     */
    public void refreshAccessToken() {
        Call<RefreshEntity> call =
                ApiService.newInstance(mContext).refresh(new RefreshHeader(mContext, refreshToken));
        call.enqueue(new Callback<RefreshEntity>() {
            @Override
            public void onResponse(Call<RefreshEntity> call, Response<RefreshEntity> response) {
                // Non-2xx responses are reported as FAIL_TYPE_CODE.
                if(response.isSuccessful()){
                    RefreshEntity body = response.body();
                    if(body.getCode() == 1){
                        RefreshEntity.Data data = body.getData();
                        // Both tokens are saved before onSuccess, so code in the callback that
                        // reads SP_Utils already sees the new pair.
                        SP_Utils.saveString("accessToken", data.getAccess());
                        SP_Utils.saveString("refreshToken", data.getRefresh());
                        mCallback.onSuccess();
                    } else {
                        // onFailed is called before the -3 handling below, so the callback gets
                        // the code before activities are closed.
                        mCallback.onFailed(body.getCode());
                        if (-3 == body.getCode()){
                            Toast.makeText(mContext, R.string.refresh, Toast.LENGTH_SHORT).show();
                            // Closes every activity tracked by AppManager, starts LoginActivity
                            // with the extra code=1, and then disconnects the Netty connection at
                            // Constants.TCP_URL.
                            AppManager.getAppManager().finishAllActivity();
                            mContext.startActivity(new Intent(mContext, LoginActivity.class).putExtra("code",1));
                            NettyClientManager.manager().disconnect(Constants.TCP_URL);
                        }
                    }
                } else {
                    mCallback.onFailed(FAIL_TYPE_CODE);
                }
            }

            @Override
            public void onFailure(Call<RefreshEntity> call, Throwable t) {
                // Any Throwable, such as a timeout, is reduced to FAIL_TYPE_NET; the exception
                // itself is not passed on.
                mCallback.onFailed(FAIL_TYPE_NET);
            }
        });
    }
}
