/*
 * Shows a non-looping wheel with two device kinds in a full-width centred window and returns the
 * chosen index to the caller. The wheel listener stores each selected index in position, and the
 * tv_back button puts it into the result as the string extra "position" with RESULT_OK before
 * closing. If the user never scrolls, position stays 0, matching the wheel's initial item, so the
 * first kind is returned.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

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

public class SetAirDeviceActivity extends Activity {

    /**
     * Starts at 0 to agree with setCurrentPosition(0); changes only when the wheel reports a
     * selection.
     */
    private int position = 0;
    private LoopView loopView;
    private List<String> list;// 数据集合
    private static int screenHeight;//屏幕高度
    private SetAirDeviceActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_view_device);
        TitleUtils.setStatusTextColor(true, this);
        context = this;
        init();
    }

    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp;
        lp = this.getWindow().getAttributes();
        // Full width with centred gravity, so the wheel spans the screen instead of wrapping its
        // content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        loopView = (LoopView) findViewById(R.id.loopView);
        list = new ArrayList<>();
        list.add("普通设备");
        list.add("红外设备");
        // Without looping, index 0 and 1 are the only positions the listener can report.
        loopView.setNotLoop();
        //滚动监听
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                position = index;
            }
        });
        //设置原始数据
        loopView.setItems(list);
        loopView.setCurrentPosition(0);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent();
                // Sent as a decimal string, e.g. "1" for the second item, so the receiver has to
                // parse it back to a number.
                backIntent.putExtra("position", position + "");
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
