/*
 * Shows a full-width picker docked at the bottom of the screen with a fixed list of delay labels.
 * On confirm it returns the wheel's selection together with the "position" extra it received, so
 * the caller can tell which entry the chosen time belongs to.
 */
package com.zendavo.nullewbd.activity.sightmodel;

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

public class SetTimeActivity extends Activity {

    private SetTimeActivity context;
    private LoopView loopView;
    private List<String> list;
    private static int screenHeight;
    private String position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //设置当前窗体为全屏显示
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_view);
        TitleUtils.setStatusTextColor(true, this);
        context = this;
        // Passed back unchanged in the result and not used here otherwise.
        position = getIntent().getStringExtra("position");
        init();
    }


    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();//窗口的高度
        WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);//设置生效
        loopView = findViewById(R.id.loopView);
        // Ten labels with uneven steps (0, 1, 2, 3, 5, 8, 10, 15, 20, 30 seconds).
        list = new ArrayList<>();
        list.add("0秒");
        list.add("1秒");
        list.add("2秒");
        list.add("3秒");
        list.add("5秒");
        list.add("8秒");
        list.add("10秒");
        list.add("15秒");
        list.add("20秒");
        list.add("30秒");
        // Does nothing, because the selection is read from the wheel only when the user confirms.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        loopView.setItems(list);
        // Position 5 is the sixth label, "8秒", which is selected when the picker opens.
        loopView.setCurrentPosition(5);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Taken from the wheel at the moment of the click, so the last scroll position is
                // what is returned.
                intent.putExtra("time", loopView.getSelectedItem());
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Adds the exit animation after finishing, the same as the room picker.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }
}
