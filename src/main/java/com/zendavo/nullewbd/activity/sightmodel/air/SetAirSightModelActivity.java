/*
 * Lets the user pick a scene kind and, for the first kind, a host, then returns both indices to
 * the caller. The first wheel holds two fixed kinds; the second lists the names of every stored
 * Host in the order findAll returns them. Choosing index 0 on the first wheel shows the host wheel
 * and any other index hides it, but the last host index is kept either way. The tv_back button
 * returns model and position as decimal strings with RESULT_OK and closes the window.
 */
package com.zendavo.nullewbd.activity.sightmodel.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SetAirSightModelActivity extends Activity {
    private List<String> list = new ArrayList<>();// 数据集合
    private List<String> list1 = new ArrayList<>();// 数据集合
    private LoopView loopView;
    private LoopView loopView1;
    private static int screenHeight;//屏幕高度
    /**
     * Index into list1, and so into the findAll order of hosts; stays 0 if the host wheel is never
     * scrolled or no hosts exist.
     */
    private int position = 0;
    /**
     * Index of the chosen scene kind: 0 for the first entry, 1 for the second.
     */
    private int model = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selectroom);
        TitleUtils.setStatusTextColor(true, this);
        init();
    }

    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        loopView = (LoopView) findViewById(R.id.loopView);
        loopView1 = (LoopView) findViewById(R.id.loopView1);

        loopView.setNotLoop();
        loopView1.setNotLoop();


        list.add("普通情景");
        list.add("WIFI情景");

        // With no stored hosts, list1 stays empty and the host wheel has nothing to select.
        List<Host> be = DataSupport.findAll(Host.class);
        for (int i = 0; i < be.size(); i++) {
            list1.add(be.get(i).getHost_name());
        }
        loopView.setItems(list);
        loopView1.setItems(list1);
        //初始化时显示的数据
        loopView.setCurrentPosition(0);
        loopView1.setCurrentPosition(0);
        //滚动监听
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                model = index;
                Log.i("TAG", "index-" + index);
                // Only the first kind needs a host, so the host wheel is visible only while index
                // 0 is selected; the initial state shows it, consistent with model starting at 0.
                if (index == 0)
                    loopView1.setVisibility(View.VISIBLE);
                else
                    loopView1.setVisibility(View.GONE);

            }
        });
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Updated only by this wheel, so hiding the wheel later does not reset the value.
                position = index;
                Log.i("TAG", "position-" + position);
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAG", "setPosition-" + position);
                Intent backIntent = new Intent();
                // For example, choosing the second kind after scrolling the hosts to index 2
                // returns model "1" and position "2"; the receiver decides whether position
                // matters.
                backIntent.putExtra("model", model + "");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
