/*
 * Lets the user pick between a fixed default server host and a custom host they type in, then
 * applies that choice across the app. initView reads the saved custom host and the selection flag
 * through SP_Utils and checks the matching radio button, and initData fills both address views. On
 * save, onClick writes new HTTP and TCP addresses into the shared static fields of Constants,
 * rebuilds the API service, starts a socket connection off the main thread and saves the choice so
 * the next visit restores it.
 */
package com.zendavo.nullewbd.activity.login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.SP_Utils;

public class SwitchServer extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SwitchServer";

    /**
     * The default host is fixed in initView, and the custom host holds whatever was last saved, or
     * an empty string before any custom save.
     */
    private String defalut_host, custom_host;
    private boolean current_host_is_default = true;

    private TextView mTvDefalutAddress;
    private EditText mEditServiceAddress;
    private RadioButton mRadioDefaultAddress, mRadioCustomAddress;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_switch_server);
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.radio1).setOnClickListener(this);
        findViewById(R.id.radio2).setOnClickListener(this);
        mTvDefalutAddress = (TextView)findViewById(R.id.tv_defalut_address);
        mEditServiceAddress = (EditText)findViewById(R.id.edit_service_address);
        mRadioDefaultAddress = (RadioButton)findViewById(R.id.radio1);
        mRadioCustomAddress = (RadioButton)findViewById(R.id.radio2);

        defalut_host = "api.server.example";
        custom_host = SP_Utils.getString(Constants.CUSTOM_HOST, "");
        // "0" selects the default host, "1" the custom one
        current_host_is_default = "0".equals(SP_Utils.getString(Constants.CURRENT_SELECT_HOST, "0"));
        // Only the custom branch enables the edit field, so when the default is selected the field
        // keeps whatever enabled state the layout gives it.
        if (current_host_is_default) {
            mRadioDefaultAddress.setChecked(true);
        } else {
            mRadioCustomAddress.setChecked(true);
            mEditServiceAddress.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        mTvDefalutAddress.setText(defalut_host);
        mEditServiceAddress.setText(custom_host);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both radio buttons only toggle whether the address can be edited; nothing is applied
            // or saved until the save button is pressed.
            case R.id.radio1:
                mEditServiceAddress.setEnabled(false);
                break;
            case R.id.radio2:
                mEditServiceAddress.setEnabled(true);
                break;
            case R.id.btn_save:
                // Rejects a custom entry that is identical to the default host, for example
                // "api.server.example", and stays on the screen without changing anything.
                if (mRadioCustomAddress.isChecked() && defalut_host.equals(mEditServiceAddress.getText().toString())) {
                    CustomToast.INSTANCE.showToast(ct, "自定义服务器不能默认服务器地址相同");
                    return;
                }

                String host;
                boolean isCustomHostSelected = false;
                if(mRadioDefaultAddress.isChecked()){
                    host = defalut_host;
                    isCustomHostSelected = false;
                } else {
                    host = mEditServiceAddress.getText().toString();
                    isCustomHostSelected = true;
                }
                try {
                    // The Constants fields must be set before updateInstance and connect run,
                    // because both read the new addresses from them rather than taking the host as
                    // an argument.
                    Constants.ROOT_URL = "http://" + host + ":8080/";
                    Constants.BASE_URL = Constants.ROOT_URL + "api/";
                    Constants.TCP_URL = host + ":9655";
                    ApiService.updateInstance(getApplicationContext());
                    // The connection runs on the network executor so that opening the socket does
                    // not block the UI thread, and it reads TCP_URL when the task runs.
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        NettyClientManager.manager().connect(Constants.TCP_URL);
                    });
                    // Choosing the default writes only the selection flag, so a previously saved
                    // custom host stays stored and reappears in the field next time.
                    if (isCustomHostSelected) {
                        SP_Utils.saveString(Constants.CUSTOM_HOST, host);
                        SP_Utils.saveString(Constants.CURRENT_SELECT_HOST, "1");
                    } else {
                        SP_Utils.saveString(Constants.CURRENT_SELECT_HOST, "0");
                    }
                    CustomToast.INSTANCE.showToast(ct, "服务器切换成功");
                    finish();
                } catch (Exception e) {
                    // fall back to the default host
                    Constants.ROOT_URL = "http://" + defalut_host + ":8080/";
                    Constants.BASE_URL = Constants.ROOT_URL + "api/";
                    Constants.TCP_URL = defalut_host + ":9655";
                    CustomToast.INSTANCE.showToast(ct, "请输入正确的服务器地址");
                    Log.e(TAG, "onClick: " + e.toString());
                }
                break;
            // Going back closes the screen without changing any address or saved value.
            case R.id.rl_back:
                finish();
                break;
        }
    }

}
