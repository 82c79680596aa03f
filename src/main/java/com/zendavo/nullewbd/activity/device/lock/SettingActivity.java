/*
 * Lock settings menu that receives the lock's address, host code and short address and opens the
 * call, alarm history and fingerprint screens, passing each one only the extras it needs.
 */
package com.zendavo.nullewbd.activity.device.lock;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.TitleUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_call_police_manage, tv_alarm_history, tv_fingerprint;
    private String lockAddress, hostCode,shortAddress;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_lock_setting);
        TitleUtils.setStatusTextColor(true, this);
    }
    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_call_police_manage = findViewById(R.id.tv_call_police_manage);
        tv_alarm_history = findViewById(R.id.tv_alarm_history);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);
        // The key here is "lockAddress", which is the key LockManageActivity uses when it starts
        // this screen.
        lockAddress = getIntent().getStringExtra("lockAddress");
        hostCode = getIntent().getStringExtra("hostCode");
        shortAddress = getIntent().getStringExtra("shortAddress");
    }
    @Override
    public void initData() {
        rl_back.setOnClickListener(this);
        tv_call_police_manage.setOnClickListener(this);
        tv_alarm_history.setOnClickListener(this);
        tv_fingerprint.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_call_police_manage:
                // Only the lock address is passed on; the host code and short address are not.
                startActivity(new Intent(ct, CallManageActivity.class).putExtra("lockAddress", lockAddress));
                break;
            case R.id.tv_alarm_history:
                // The "where" extra set to "alarm" tells the history screen which records to show.
                startActivity(new Intent(ct, LockHistoryActivity.class).putExtra("where", "alarm").putExtra("lockAddress", lockAddress));
                break;
            case R.id.tv_fingerprint:
                // Fingerprint management gets all three extras, the same set this screen received.
                startActivity(new Intent(ct, FingerprintManageActivity.class).putExtra("lockAddress", lockAddress).putExtra("hostCode", hostCode).putExtra("shortAddress", shortAddress));
                break;
        }
    }
}
