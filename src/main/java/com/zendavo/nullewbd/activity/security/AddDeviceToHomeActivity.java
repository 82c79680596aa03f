/*
 * Shows a bottom-anchored window with two choices and a cancel button, and reports the choice back
 * to the activity that started it for a result. onCreate reads the "position" extra, and init
 * sizes the window and wires the views. onClick returns a "code" of "1" or "2" together with that
 * same position, or just closes on cancel.
 */
package com.zendavo.nullewbd.activity.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;

public class AddDeviceToHomeActivity extends Activity implements View.OnClickListener {
    private TextView tv_del, tv_bj;
    private ImageView fgx;
    private String position;
    private Button button_cancle;
    private RelativeLayout rl_bianji, rl_shanchu;
    private static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android does not allow window features to be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.activity_adddevicetohome);
        TitleUtils.setStatusTextColor(true, this);
        // Kept only to be echoed back in the result; if the extra is missing it stays null and is
        // returned as null.
        position = getIntent().getStringExtra("position");
        init();
    }

    /**
     * 设置弹出框的参数和点击事件
     */
    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // The window spans the full width at the bottom and takes a third of the screen height.
        // For example, 1920 px gives 640 px, and the cancel button then gets a sixth of that, 106
        // px after integer division.
        params.height = screenHeight / 3;
        getWindow().setAttributes(params);
        button_cancle = findViewById(R.id.button_cancle);
        rl_bianji = findViewById(R.id.rl_bianji);
        rl_shanchu = findViewById(R.id.rl_shanchu);
        tv_bj = findViewById(R.id.tv_bj);
        tv_bj.setText("添加房间");
        tv_del = findViewById(R.id.tv_del);
        fgx = findViewById(R.id.fgx);
        button_cancle.setOnClickListener(this);
        rl_bianji.setOnClickListener(this);
        rl_shanchu.setOnClickListener(this);
        button_cancle.setHeight(params.height / 6);
        fgx.setVisibility(View.GONE);
        rl_bianji.setBackgroundResource(R.drawable.dialog_cancle_bg);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the result branches in onClick, goes through here, so the
        // exit animation always plays.
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }

    @Override
    public void onClick(View view) {
        Intent intent3 = new Intent();
        switch (view.getId()) {
            case R.id.button_cancle:
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.rl_bianji:
                intent3.putExtra("code", "1");
                intent3.putExtra("position", position);
                setResult(RESULT_OK, intent3);
                finish();
                break;
            case R.id.rl_shanchu:
                intent3.putExtra("code", "2");
                intent3.putExtra("position", position);
                setResult(RESULT_OK, intent3);
                finish();
                break;
        }
    }
}
