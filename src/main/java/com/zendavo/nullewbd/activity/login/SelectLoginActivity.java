/*
 * Entry screen offering login: only tv_login gets a click listener, which opens LoginActivity and
 * finishes this screen.
 */
package com.zendavo.nullewbd.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.TitleUtils;

public class SelectLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login;
    private TextView tv_ty;
    private static final String TAG = "SelectLoginActivity";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.selectlogin_activity);
        TitleUtils.setStatusTextColor(true, this);

    }


    @Override
    public void initView() {
        tv_ty = (TextView) findViewById(R.id.tv_ty);
        tv_login = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initData() {
        // tv_ty is looked up but given no listener, so onClick only ever receives tv_login.
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_login:
                startActivity(new Intent(ct, LoginActivity.class));
                // Finishing removes this screen, so back from LoginActivity cannot return here.
                finish();

                break;

        }
    }
}
