/*
 * Shows a bottom sheet for choosing the kind of scene action. The window is stretched to full
 * width and pinned to the bottom, and each of the five rows finishes with RESULT_OK and its index
 * as the string extra "position". tv_back finishes without a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.TitleUtils;

/**
 * 选择情景动作的种类：0 设备，1 全局，2 WiFi 情景，3 群组，4 人体感应。
 * 以字符串返回 "position"。
 */
public class SetDeviceTypeActivity extends Activity {

    /**
     * Array order fixes the returned index: tv_type_group sits at 3 and returns "3".
     */
    private final int[] typeIds = {R.id.tv_type_device, R.id.tv_type_fixed, R.id.tv_type_air,
            R.id.tv_type_group, R.id.tv_type_security};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_device_type_activity);
        TitleUtils.setStatusTextColor(true, this);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        for (int i = 0; i < typeIds.length; i++) {
            // Copied to a final local so each lambda captures its own index.
            final int position = i;
            findViewById(typeIds[i]).setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("position", position + ""));
                finish();
            });
        }
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }

    /**
     * Every close plays the dialog_phone_exit animation, including the result paths and the system
     * back key.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }
}
