/*
 * A demo screen that switches the app's skin at runtime through the skin library's SkinManager.
 * One button downloads a skin file from a fixed remote address and, once the skin is applied,
 * loads a custom font. The other button restores the built-in theme and resets the font.
 */
package com.zendavo.nullewbd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.nullewbd.R;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.base.SkinBaseActivity;
import solid.ren.skinlibrary.loader.SkinManager;

public class SkinMainActivity extends SkinBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_main);

        TextView modeNightView = findViewById(R.id.black_skin);
        findViewById(R.id.black_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress and results come back through the listener. onStart, onSuccess and
                // onFailed show short toasts, and onProgress only logs the download progress.
                SkinManager.getInstance().loadSkinFromUrl("https://skins.example/public/weixin/skin_black.skin", new SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        Log.i("ILoaderListener", "正在切换中");
                        Toast.makeText(SkinMainActivity.this, "正在切换中", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("ILoaderListener", "切换成功");
                        // The font loads only after the skin is applied, so a failed download
                        // leaves the current font in place.
                        SkinManager.getInstance().loadFont("DLTZT.ttf");
                        Toast.makeText(SkinMainActivity.this, "切换成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.i("ILoaderListener", "切换失败:" + errMsg);
                        Toast.makeText(SkinMainActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i("ILoaderListener", "皮肤文件下载中:" + progress);
                    }

                });
            }
        });

        findViewById(R.id.re_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both resets run in one tap, so the theme and the font go back together.
                SkinManager.getInstance().restoreDefaultTheme();
                SkinManager.getInstance().loadFont(null);
            }
        });
    }
}
