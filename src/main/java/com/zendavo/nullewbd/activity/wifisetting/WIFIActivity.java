/*
 * Starts a SmartLink Wi-Fi configuration with the phone's current SSID and a typed password.
 * onResume shows the SSID, prefills any password saved for it and warns when no SSID is known. The
 * ll_next click toggles a run: the first click shows a loading dialog, saves the password, then
 * calls setConnection and Startconnection, and a click during a run calls StopConnection. The
 * click handler and the callback share the isconncting flag, and the callback's results go through
 * failed, which closes the loading dialog and shows the outcome.
 */
package com.zendavo.nullewbd.activity.wifisetting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.utils.TitleUtils;
import com.zendavo.nullewbd.zxing.view.ErrorDialog;

import java.net.SocketException;
import java.net.UnknownHostException;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class WIFIActivity extends Activity {
	private LinearLayout ll_next;
	private TextView ssid, tv_ts;
	private EditText pswd;

	/**
	 * Obtained from getInstence on the first start click and null until then, which onDestroy
	 * checks.
	 */
	SmartLinkManipulator sm;
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnect(ModuleInfo moduleinfo) {
		}

		@Override
		public void onConnectOk() {
			failed("配置成功");

			isconncting = false;
		}

		@Override
		public void onConnectTimeOut() {
			failed("配置失败,请重新配置");

			isconncting = false;
		}
	};
	/**
	 * True from a start click until a callback, a setup exception or a second click, and the click
	 * handler uses it to choose between starting and stopping.
	 */
	boolean isconncting = false;
	private ErrorDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi);
		TitleUtils.setStatusTextColor(true,this);
		// context must be set before initView, because its back listener and the dialogs use it.
		context = this;
		initView();
		init();
	}

	private void initView() {
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ssid = (TextView) findViewById(R.id.ssid);
		tv_ts = (TextView) findViewById(R.id.tv_ts);
		pswd = (EditText) findViewById(R.id.pswd);
		findViewById(R.id.rl_back).setOnClickListener((v) -> context.finish());
		tv_ts.setText("Wi-Fi配置说明:先短按(1秒)纳乐网关底部的S2按钮,松手后点击\"开始配置\"。");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String sSid = getSSid();
		ssid.setText(sSid);

		// A password saved under this SSID by an earlier start click prefills the field.
		String string = SP_Utils.getString(sSid, null);
		if (string != null) {
			pswd.setText(string);
		}

		// Android reports <unknown ssid> when no SSID is available, so the user is told to connect
		// first.
		if (sSid.equals("<unknown ssid>")) {
			builder = new ErrorDialog.Builder(context);
			builder.setTitle("请连接wifi");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	private void init() {

		ll_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isconncting) {
					show();
					isconncting = true;
					sm = SmartLinkManipulator.getInstence();
					String ssid2 = getSSid();
					String trim = pswd.getText().toString().trim();
					// The trimmed password is saved under the SSID before connecting, even if
					// setup then fails.
					SP_Utils.saveString(ssid2, trim);
					try {
						// Setup exceptions are logged and end the run before Startconnection.
						sm.setConnection(ssid2, trim, context);
					} catch (SocketException e) {
						e.printStackTrace();
						failed("配置失败,请重新配置");
						isconncting = false;
						return;
					} catch (UnknownHostException e) {
						e.printStackTrace();
						failed("配置失败,请重新配置");
						isconncting = false;
						return;
					}
					// Results arrive through callback, whose ok and timeout methods report through
					// failed and clear isconncting.
					sm.Startconnection(callback);

				} else {
					sm.StopConnection();
					isconncting = false;
				}

			}
		});
	}

	private WIFIActivity context;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back while the loading dialog shows stops the run and consumes the key, so the
			// activity stays open.
			if (dialog != null && dialog.isShowing()) {
				sm.StopConnection();

				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private String getSSid() {
		WifiManager mWifiManager = ((WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
		if (mWifiManager != null) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info != null) {
				String wifiName = info.getSSID();
				if (wifiName.length() > 2 && wifiName.charAt(0) == '"' && wifiName.charAt(wifiName.length() - 1) == '"') {
					wifiName = wifiName.substring(1, wifiName.length() - 1);
				}
				return wifiName;
			}
		}
		// Empty when the Wi-Fi service or the connection info is unavailable.
		return "";
	}

	private LoadingDailog dialog;

	private void show() {
		dialog = new LoadingDailog(this);
		dialog.setMessage("WIFI配置中");
		dialog.show();

	}

	void failed(final String message) {
		// Posted to the UI thread so the SmartLink callbacks can call it as well, and the loading
		// dialog is dismissed and cleared first.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				// An empty message only closes the loading dialog.
				if (!"".equals(message)) {
					builder = new ErrorDialog.Builder(context);
					builder.setTitle(message);
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the success message closes the activity once its dialog is
							// acknowledged.
							if ("配置成功".equals(message)) {
								finish();

							}
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}

		// Stops a run that may still be going when the activity is destroyed.
		if (sm != null) {
			sm.StopConnection();
		}

	}
}
