/*
 * Shows a bottom sheet for a scene timer, with seven day check boxes and two wheels for hour and
 * minute. These are filled from the incoming "week", "hour" and "minutes" extras. tv_back returns
 * the current choices with RESULT_OK, while the system back key closes with no result.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景定时：选择星期（7 个 0/1，以逗号分隔）和执行的时、分。
 * 收到并返回 "week"、"hour"、"minutes"。
 */
public class SetSightTimeActivity extends Activity {

    private final int[] weekIds = {R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3, R.id.cb_week_4,
            R.id.cb_week_5, R.id.cb_week_6, R.id.cb_week_7};
    private CheckBox[] weekViews = new CheckBox[7];
    private LoopView loopHour;
    private LoopView loopMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_sight_time_activity);
        TitleUtils.setStatusTextColor(true, this);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);

        Intent in = getIntent();
        String week = in.getStringExtra("week");
        // An empty or missing week leaves every box unchecked, and "1,0,0,1,0,0,0" checks the
        // first and fourth boxes. Fewer than seven values leave the rest unchecked, and any value
        // other than "1" counts as unchecked.
        String[] days = TextUtils.isEmpty(week) ? new String[0] : week.split(",");
        for (int i = 0; i < weekViews.length; i++) {
            weekViews[i] = findViewById(weekIds[i]);
            weekViews[i].setChecked(i < days.length && "1".equals(days[i].trim()));
        }
        loopHour = findViewById(R.id.loop_hour);
        loopMinute = findViewById(R.id.loop_minute);
        // Labels are listed in numeric order, so a wheel position equals the hour or minute it
        // shows.
        loopHour.setItems(numbers(24));
        loopMinute.setItems(numbers(60));
        // The incoming number is used directly as the wheel position, so hour "7" selects "07";
        // null, empty or non-numeric text selects 0.
        loopHour.setCurrentPosition(parse(in.getStringExtra("hour")));
        loopMinute.setCurrentPosition(parse(in.getStringExtra("minutes")));

        findViewById(R.id.tv_back).setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < weekViews.length; i++) {
                // Always seven values with no trailing comma, e.g. "0,1,0,0,0,0,1".
                sb.append(i == 0 ? "" : ",").append(weekViews[i].isChecked() ? "1" : "0");
            }
            Intent intent = new Intent();
            intent.putExtra("week", sb.toString());
            intent.putExtra("hour", loopHour.getSelectedItem() + "");
            intent.putExtra("minutes", loopMinute.getSelectedItem() + "");
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Zero-pads to two digits: numbers(3) gives "00", "01", "02".
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }

    private static int parse(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }
}
