/*
 * Shows the detail screen for one Wi-Fi security device: the name from the "name" extra goes into
 * the title text, a fixed air-box icon is set, and the back row finishes the activity. initData
 * uses the views found in initView, so it must run after it.
 */
package com.zendavo.nullewbd.activity.security;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.TitleUtils;

/**
 * Wi-Fi 安防设备（类型 5000，新风机）的详情页：设备名称和图标
 */
public class AddWifiSecurityActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_name;
    private ImageView iv_icon;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.addwifisecurity_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_name = findViewById(R.id.tv_name);
        iv_icon = findViewById(R.id.iv_icon);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "name" extra gives null, which leaves the text empty.
        tv_name.setText(getIntent().getStringExtra("name"));
        iv_icon.setImageResource(R.drawable.euq_airbox_white);
    }
}
