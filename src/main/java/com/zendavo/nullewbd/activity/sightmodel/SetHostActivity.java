/*
 * Full-width, centred picker that lists the names of all stored hosts in a non-looping wheel and
 * returns the chosen index. The wheel's listener updates position as the user scrolls. Tapping
 * tv_back puts that index, as a string under "position", into a RESULT_OK result and closes.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SetHostActivity extends Activity {

    private LoopView loopView;
    private List<String> list;
    /**
     * Defaults to 0 to match setCurrentPosition(0), so confirming without scrolling returns "0".
     */
    private int position = 0;
    private static int screenHeight;
    private SetHostActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏

        setContentView(R.layout.dialog_view_host);
        TitleUtils.setStatusTextColor(true,this);
        context = this;
        init();
    }

    private void init() {
        // Read from the window's display each time init runs and kept in a static field shared by
        // every instance.
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        loopView = (LoopView) findViewById(R.id.loopView);
        List<Host> hostList = DataSupport.findAll(Host.class);
        list = new ArrayList<>();
        // Host names are collected in database order, so the returned index refers to that same
        // order of findAll results.
        for (int i = 0;i<hostList.size();i++){
            list.add(hostList.get(i).getHost_name());
        }
        // Non-looping, so the wheel stops at the first and last host instead of wrapping around.
        loopView.setNotLoop();
        loopView.setListener((int index) -> position = index);
        loopView.setItems(list);
        loopView.setCurrentPosition(0);

        findViewById(R.id.tv_back).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("position", position + "");
            context.setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
    }


}
