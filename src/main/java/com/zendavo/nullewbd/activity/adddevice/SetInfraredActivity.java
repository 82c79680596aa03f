/*
 * Shows a full-width, full-screen picker with a non-looping wheel of two fixed options. The
 * wheel's listener tracks the selected index, and tapping tv_back returns that option under
 * "infraredType" with RESULT_OK. finish is overridden so every exit plays the same animation.
 */
package com.zendavo.nullewbd.activity.adddevice;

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

public class SetInfraredActivity extends Activity {
	private SetInfraredActivity context;

	private LoopView loopView;
	private List<String> list = new ArrayList<>();
	private String infraredType="码库";
	private static int screenHeight = 0;// 屏幕高度
	/**
	 * Starts at 0 to match setInitPosition(0) and changes only through the wheel listener; tv_back
	 * uses it to index into list.
	 */
	private int c_index = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_one_loop);
		TitleUtils.setStatusTextColor(true, this);
		context = this;
		init();
	}

	private void init() {
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);// 设置生效
		loopView = (LoopView) findViewById(R.id.loopView);
		loopView.setNotLoop();
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Even the back control returns RESULT_OK with a choice; for example, scrolling to
				// the second entry sets c_index to 1, and list.get(1) is returned.
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("infraredType", list.get(c_index));
				intent1.putExtras(bundle1);
				setResult(RESULT_OK,intent1);
				finish();
			}
		});
		setData();
	}

	private void setData() {
		list.add("码库");
		list.add("学习");
		loopView.setVisibility(View.VISIBLE);

		// 设置原始数据
		loopView.setItems(list);
		loopView.setInitPosition(0);
		// 滚动监听
		loopView.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				c_index = index;
			}
		});

	}

	/**
	 * 动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Applying the transition right after super.finish gives no enter animation (0) and the
		// dialog exit animation for this window.
		overridePendingTransition(0, R.anim.dialog_phone_exit);
	}
}
