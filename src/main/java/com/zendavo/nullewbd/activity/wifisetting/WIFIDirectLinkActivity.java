/*
 * Hosts three fragments built by HomeFragmentFactory in one container and switches between them
 * through onItemSelected. On a first launch each fragment is added hidden under a tag and the
 * first is then shown. After recreation the same fragments are found again by tag, so none is
 * added twice. The activity also holds an SSID and password behind public accessors and registers
 * itself with MyApplication.
 */
package com.zendavo.nullewbd.activity.wifisetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.wifisetting.fragment.HomeFragmentFactory;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;

public class WIFIDirectLinkActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<Fragment> mFragments;
    private FragmentManager fm;
    RelativeLayout rl_back;
    HomeFragmentFactory homeFragmentFactory;

    public String getWifi_Ssid() {
        return Wifi_Ssid;
    }

    public void setWifi_Ssid(String wifi_Ssid) {
        Wifi_Ssid = wifi_Ssid;
    }

    public String getWifi_pwd() {
        return Wifi_pwd;
    }

    public void setWifi_pwd(String wifi_pwd) {
        Wifi_pwd = wifi_pwd;
    }

    /**
     * SSID and password kept on the activity for other code to set and read through the accessors
     * above.
     */
    String Wifi_Ssid;
    String Wifi_pwd;

    public WIFIDirectLinkActivity getInstance() {
        return instance;
    }

    WIFIDirectLinkActivity instance;

    private static String[] mTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_direct_link);
        TitleUtils.setStatusTextColor(true, this);
        initView(savedInstanceState);


    }

    private void initView(Bundle savedInstanceState) {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        fm = getSupportFragmentManager();
        homeFragmentFactory = new HomeFragmentFactory();
        homeFragmentFactory.initList();

        // Tags come from the factory and index the fragments both when adding and when looking
        // them up after recreation.
        mTags = homeFragmentFactory.getTags();
        if (savedInstanceState == null) {//避免重复创建Fragment，不然添加过的的Fragment会重叠显示
            //创建出所有该创建的Fragment,并添加到FragmentManager当中但是全部隐藏
            mFragments = homeFragmentFactory.createFragments(3);
            // Each fragment is added in its own transaction under its tag and hidden at once, so
            // only the one shown next is visible.
            for (int i = 0, j = mFragments.size(); i < j; i++) {
                fm.beginTransaction().add(R.id.frame_content, mFragments.get(i), mTags[i])
                        .hide(mFragments.get(i)).commit();
            }

        }


        //显示第一个Fragment
        if (mFragments != null && mFragments.size() > 0) {
            fm.beginTransaction().show(mFragments.get(0)).commit();
        }
        //恢复时从FragmentManager中取回已添加的Fragment
        if (mFragments == null) {
            mFragments = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                mFragments.add(fm.findFragmentByTag(mTags[i]));
            }
        }
        // Registers this activity with the application object.
        MyApplication.getInstance1().setActivity(this);
    }

    /**
     * Shows the fragment at position and hides the other two, each in its own transaction with the
     * slide animations, and a position outside 0 to 2 hides all three.
     */
    public void onItemSelected(int position) {

        for (int i = 0; i < 3; i++) {
            if (i == position) {
                fm.beginTransaction().setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left).show(mFragments.get(i)).commit();
            } else {
                fm.beginTransaction().setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left).hide(mFragments.get(i)).commit();
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                            finish();

                break;

        }
    }
}
