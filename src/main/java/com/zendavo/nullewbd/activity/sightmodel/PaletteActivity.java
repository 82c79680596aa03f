/*
 * Hosts a colour picker view and returns the last colour the user dragged to, as an "r,g,b"
 * string, together with the position it was opened with. The picker reports moves through a
 * listener that writes into tvHsb, and the back button copies that text into the result.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.utils.color.ColorViewUtils;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

public class PaletteActivity extends BaseActivity {


    private TextView tvRgb;
    private ColorViewUtils colorViewUtils;
    private TextView tvHsb;
    private RelativeLayout rlBack;
    private int position;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_palette);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        tvRgb = findViewById(R.id.tv_rgb);
        colorViewUtils = findViewById(R.id.iv_cvu);
        tvHsb = findViewById(R.id.tv_hsb);
        rlBack = findViewById(R.id.rl_back);
        // Defaults to 0 when the caller passes no position; it is only echoed back in the result.
        position = getIntent().getIntExtra("position",0);
    }

    @Override
    public void initData() {
        rlBack.setOnClickListener((v) -> {
            // Returns RESULT_OK on every back tap; the "rgb" extra is the text of tvHsb, e.g.
            // "255,128,0" after moving to that colour.
            setResult(RESULT_OK, new Intent().putExtra("rgb", tvHsb.getText().toString()).putExtra("position",position));
            finish();
        });
        colorViewUtils.setOnColorChangedListenner(new ColorViewUtils.OnColorChangedListener() {
            @Override
            public void onColorChanged(int red, int green, int blue) {
                if (red==0&&green==0&&blue==0){
                    return;
                }
                HSL hsl = Converter.RGB2HSL(new RGB(red, green, blue));
                CommonUtil.concat(CommonUtil.convertInt1(new Double(hsl.getH()).intValue()), CommonUtil.convertInt1(new Double(hsl.getS()).intValue()));
            }

            @Override
            public void onMoveColor(int red, int green, int blue) {
                // Pure black (0,0,0) is ignored, so the text keeps the last non-black colour.
                if (red==0&&green==0&&blue==0){
                    return;
                }
                tvHsb.setText(red + "," + green + "," + blue);
            }
        });
    }
}
