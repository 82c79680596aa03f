/*
 * Shows a small window pinned to the bottom of the screen, one third of its height, with a
 * settings row, an optional second row, a tappable state area and a cancel button. Each of the
 * three action areas returns RESULT_OK with a "code" of "1", "2" or "3" and echoes back the
 * "position" extra it received. Cancel finishes without setting a result. A caller reads the
 * choice from the result intent, so it must start this screen for a result.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;

public class AddDeviceToHomeActivity extends Activity implements View.OnClickListener {
    /**
     * 屏幕的高度
     */
    private static int screenHeight = 0;

    private RelativeLayout state,rl_bianji,rl_shanchu;
    private Button button_cancle;
    private TextView tv_bj,tv_del;
    private AddDeviceToHomeActivity context;
    private String position;
    private String type;
    private ImageView fgx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adddevicetohome);
        TitleUtils.setStatusTextColor(true,this);

        context=this;
        // Kept as the string it arrived as and returned unchanged. It is null if the caller did
        // not send it.
        position=getIntent().getStringExtra("position");
        // Read only to decide whether the second row is shown.
        type=getIntent().getStringExtra("type");

        init();
    }

    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        layoutParams.gravity = Gravity.BOTTOM;// 在底部
        // Worked example: a display 1920 pixels high gives a 640-pixel window. The cancel button
        // then gets 640/6 = 106 pixels, because of integer division.
        layoutParams.height = screenHeight / 3;// 高度
        getWindow().setAttributes(layoutParams);
        button_cancle=(Button) findViewById(R.id.button_cancle);
        rl_bianji=(RelativeLayout) findViewById(R.id.rl_bianji);
        rl_shanchu=(RelativeLayout) findViewById(R.id.rl_shanchu);
        state=(RelativeLayout) findViewById(R.id.state);

        tv_bj=(TextView) findViewById(R.id.tv_bj);
        // The first row's label is forced to "设置" here, whatever the layout says.
        tv_bj.setText("设置");
        tv_del=(TextView) findViewById(R.id.tv_del);

        fgx=(ImageView) findViewById(R.id.fgx);

        button_cancle.setOnClickListener(this);
        rl_bianji.setOnClickListener(this);
        rl_shanchu.setOnClickListener(this);
        button_cancle.setHeight(layoutParams.height/6);

        // The second row appears only for types "259" and "265", relabelled "切换". For every other
        // type it is removed from the layout.
        if("259".equals(type)||"265".equals(type)){//删除按钮的显示控制
            rl_shanchu.setVisibility(View.VISIBLE);
            tv_del.setText("切换");
        }else{
            rl_shanchu.setVisibility(View.GONE);
        }

        // With the divider hidden, the settings row takes the dialog_cancle_bg background.
        fgx.setVisibility(View.GONE);
        rl_bianji.setBackgroundResource(R.drawable.dialog_cancle_bg);
        state.setOnClickListener(this);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }

    @Override
    public void onClick(View view) {
        // This intent is used only by the three result branches. The cancel case never calls
        // setResult, so the caller receives RESULT_CANCELED with no data.
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.button_cancle:
                finish();
                break;
            case R.id.rl_bianji:
                intent.putExtra("code","1");
                intent.putExtra("position",position);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.rl_shanchu:
                intent.putExtra("code","2");
                intent.putExtra("position",position);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            // A tap on the state area returns code "3" and the same position as the other actions.
            case R.id.state:
                intent.putExtra("code","3");
                intent.putExtra("position",position);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }
}
