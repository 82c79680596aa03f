/*
 * Shows an about screen with the installed app version and two underlined text links, one opening
 * the feedback screen and one launching a share sheet. The layout is set first. Then initView
 * looks up the views and wires the clicks, and initData fills the version label, which relies on
 * the version view already found in initView.
 */
package com.zendavo.nullewbd.activity.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.onekeyshare.OnekeyShare;
import com.zendavo.nullewbd.utils.TitleUtils;

public class AboutUserActivity extends BaseActivity {

    private TextView version,user_feed,user_share;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.about_activity);
        TitleUtils.setStatusTextColor(true, this);

    }

    @Override
    public void initView() {
        version=(TextView)findViewById(R.id.user_version);
        user_feed=(TextView)findViewById(R.id.user_feed);
        // setFlags replaces every existing paint flag rather than adding one, which is why
        // anti-aliasing is switched back on in the next line.
        user_feed.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        user_feed.getPaint().setAntiAlias(true);//抗锯齿
        user_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about screen stays underneath, so backing out of feedback returns here.
                startActivity(new Intent(ct, FeedBackActivity.class));
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_share=(TextView)findViewById(R.id.user_share);
        user_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        user_share.getPaint().setAntiAlias(true);//抗锯齿
        user_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

    }

    /**
     * Builds a one-key share with a fixed title, text and link, and opens the share interface over
     * this activity.
     */
    private void showShare()
    {
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("示例应用");
        oks.setText("我是分享文本，啦啦啦~http://www.app.example/");
        oks.setUrl("http://www.app.example/");
        oks.setTitleUrl("http://www.app.example/");
// 启动分享GUI
        oks.show(ct);
    }

    @Override
    public void initData() {
        version.setText("版本号:"+getVersion());

    }

    /**
     * Reads this package's versionName from PackageManager with no flags. Any failure, such as the
     * package not being found, is printed and yields an empty string, so the label then shows just
     * the prefix.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
