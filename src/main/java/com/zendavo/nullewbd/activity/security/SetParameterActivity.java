/*
 * Shows a full-width, centred picker with three non-looping wheels: a measurement kind
 * (temperature or humidity), a threshold value and a comparison (above or below). Picking a kind
 * rebuilds the value wheel with that kind's range and unit. Tapping back turns kind and comparison
 * into a type code from 1 to 4. It returns that code as the activity result, together with the
 * chosen value without its unit and the caller's position, then closes with an exit animation.
 */
package com.zendavo.nullewbd.activity.security;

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

public class SetParameterActivity extends Activity {
    private static final String TAG = SetParameterActivity.class.getSimpleName();
    private LoopView loopView, loopView1, loopView2;
    private List<String> list = new ArrayList<>();
    private List<String> lists = new ArrayList<>();
    private List<String> lists1 = new ArrayList<>();
    private String position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setparameter);
        TitleUtils.setStatusTextColor(true, SetParameterActivity.this);
        Intent intent = getIntent();
        // Not used here except to be copied unchanged into the result, so the caller can tell
        // which entry the reply belongs to.
        position = intent.getStringExtra("position");
        init();
    }

    private void init() {
        // Stretches the window to the screen width and centres it.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity= Gravity.CENTER;
        getWindow().setAttributes(p);
        loopView = findViewById(R.id.loopView);
        loopView1 = findViewById(R.id.loopView1);
        loopView2 = findViewById(R.id.loopView2);
        loopView.setNotLoop();
        loopView1.setNotLoop();
        loopView2.setNotLoop();
        setData();
    }

    private void setData() {
        list.add("温度");
        list.add("湿度");
        loopView.setItems(list);
        loopView.setInitPosition(0);
        // Gives 91 entries from -20℃ to 70℃: i=0 gives "-20℃" and i=90 gives "70℃".
        for (int i = 0; i < 91; i++) {
            lists.add((i - 20) + "℃");
        }
        loopView1.setItems(lists);
        loopView1.setInitPosition(0);
        lists1.add("高于");
        lists1.add("低于");
        loopView2.setItems(lists1);
        loopView2.setInitPosition(0);

        // lists is the same list object that loopView1 displays, so it is cleared and refilled in
        // place and then handed back to the wheel. Humidity fills 101 entries from 0% to 100%.
        // Either choice moves the value wheel back to its first entry.
        loopView.setListener(index -> {
            // 切换loopview
            if (index == 0) {
                lists.clear();
                for (int i = 0; i < 91; i++) {
                    lists.add((i - 20) + "℃");
                }
            } else if (index == 1) {
                lists.clear();
                for (int i = 0; i < 101; i++) {
                    lists.add(i + "%");
                }
            }
            loopView1.setItems(lists);
            loopView1.setInitPosition(0);
            loopView1.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {

                }
            });
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int shiduIndex = loopView.getSelectedItem();
                int tempIndex = loopView2.getSelectedItem();
                // Kind index 0 is temperature and 1 is humidity, and comparison index 0 is above
                // and 1 is below. This gives temperature-above 1, temperature-below 2,
                // humidity-above 3 and humidity-below 4, and -1 for any other pair.
                int type = -1;

                if (shiduIndex == 0 && tempIndex == 0) {
                    type = 1;
                } else if (shiduIndex == 0 && tempIndex == 1) {
                    type = 2;
                } else if (shiduIndex == 1 && tempIndex == 0) {
                    type = 3;
                } else if (shiduIndex == 1 && tempIndex == 1) {
                    type = 4;
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("requestIndex", type + "");
                // Drops the last character, the unit: "-5℃" becomes "-5" and "40%" becomes "40".
                // The value and type are sent as strings.
                intent.putExtra("requestValue", lists.get(loopView1.getSelectedItem())
                        .substring(0, lists.get(loopView1.getSelectedItem()).length() - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit animation plays on every close, including the one
        // after back.
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }
}
