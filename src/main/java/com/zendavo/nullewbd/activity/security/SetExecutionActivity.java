/*
 * Shows the execution-settings page for one gateway, titled with that gateway's name. The "hostId"
 * extra is matched against the host_code of every Host row read from the LitePal database, and
 * each match overwrites the title. With duplicate codes the last row wins, and with no match the
 * layout's own title stays.
 */
package com.zendavo.nullewbd.activity.security;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.utils.TitleUtils;

import org.litepal.crud.DataSupport;

/**
 * 安防页“执行设置”：所选网关（extra hostId）的执行设置页，显示网关名称
 */
public class SetExecutionActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_title;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.set_execution_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String hostId = getIntent().getStringExtra("hostId");
        for (Host host : DataSupport.findAll(Host.class)) {
            // A missing hostId extra is null and matches no host.
            if (host.getHost_code().equals(hostId)) {
                tv_title.setText(host.getHost_name());
            }
        }
    }
}
