/*
 * Handles the server's reply to a push-registration request from MainActivity and records success
 * in the activity's flags.
 */
package com.zendavo.nullewbd.activity;

import android.widget.Toast;

import com.zendavo.nullewbd.net.response.BaseEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class PushRegisterCallback implements Callback<BaseEntity> {
    final MainActivity activity;

    PushRegisterCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
        // Only HTTP-successful responses are examined; any other status is ignored without
        // feedback. Code 1 sets push and clears isFromLogin, and any other code shows the server's
        // message.
        if (response.isSuccessful()) {
            BaseEntity baseEntity = response.body();
            if (baseEntity.getCode() != 1) {
                Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Timber.tag("ceshi").i("push register success");
                activity.push = true;
                activity.isFromLogin = false;
            }
        }
    }

    @Override
    public void onFailure(Call<BaseEntity> call, Throwable t) {

        // A network or conversion failure shows the exception's message as a toast.
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
