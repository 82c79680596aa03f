/*
 * Reads every stored Host once and shows their names in a non-looping wheel inside a full-screen
 * window with no title. The wheel listener keeps the selected index and host code in fields. The
 * names list and the hosts list are built in the same order, so a wheel index addresses the
 * matching host directly. The confirm button hands both fields back as strings.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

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

/**
 * Wheel picker over the stored hosts. On confirm it returns the chosen index under "position" and
 * the chosen host code under "hostCode".
 */
public class SetGroupHostActivity extends Activity {

	private LoopView loopView;
	private String model;
	private int position=0;
	private List<String> list1 = new ArrayList<String>();
	private static int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_one_loop);
		TitleUtils.setStatusTextColor(true,this);
		// Cleared here; init then sets it to the first host's code.
		model="";
		init();
	}
	private void init(){

		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		loopView = (LoopView) findViewById(R.id.loopView);
		loopView.setNotLoop();
		List<Host> hosts= DataSupport.findAll(Host.class);

		for (int i=0;i<hosts.size();i++){
			list1.add(hosts.get(i).getHost_name());
		}
		loopView.setItems(list1);
		loopView.setCurrentPosition(0);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				Log.i("TAG","index-"+index);
				position=index;
				// Valid because list1 was filled from hosts in order, one name per host.
				model=hosts.get(index).getHost_code();
				Log.i("TAG","model-"+model);
			}
		});
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("TAG","setPosition-"+position);
				Intent i = new Intent();
				// Both values are sent as strings, for example "2" for the third host.
				i.putExtra("position", ""+position);
				i.putExtra("hostCode", ""+model);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		// Defaults to the first host, so confirming without scrolling still returns a code. At
		// least one Host row must exist, or get(0) throws IndexOutOfBoundsException.
		model=hosts.get(0).getHost_code();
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
