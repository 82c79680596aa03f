/*
 * Shows a full-width, centred, title-less window holding a non-looping wheel of kind names.
 * c_index tracks the wheel's position, and tv_back returns the name at that position as RESULT_OK.
 */
package com.zendavo.nullewbd.activity.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习型红外设备的种类选择，选中的名称以 "deviceName" 返回
 */
public class SetInfaredDeviceActivity extends Activity {

    private LoopView loopView;
    private List<String> list = new ArrayList<>();
    private int c_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_one_loop);
        TitleUtils.setStatusTextColor(true, this);
        // Applied after the content is set, these attributes make the window span the screen width
        // and sit centred.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        list.add("智能茶壶");
        loopView = (LoopView) findViewById(R.id.loopView);
        loopView.setNotLoop();
        loopView.setItems(list);
        loopView.setInitPosition(0);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // c_index starts at 0 to match setInitPosition, so pressing the button without
                // scrolling returns the first item.
                c_index = index;
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the system back button skips this, so the caller then gets no
                // deviceName.
                setResult(RESULT_OK, new Intent().putExtra("deviceName", list.get(c_index)));
                finish();
            }
        });
    }
}
