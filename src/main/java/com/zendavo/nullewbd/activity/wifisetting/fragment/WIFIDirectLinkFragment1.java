/*
 * Collects the Wi-Fi name and password for the first wizard step. The name field is prefilled from
 * the network the phone is connected to. On confirm, both values are length-checked and stored on
 * the host activity reached through MyApplication, then the wizard moves to step 1 and the
 * keyboard is hidden.
 */
package com.zendavo.nullewbd.activity.wifisetting.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.CustomToast;

public class WIFIDirectLinkFragment1 extends Fragment implements View.OnClickListener {
    public static WIFIDirectLinkFragment1 instance;
    Button confirm_btn;
    EditText edit_ssid,edit_pwd;

    /**
     * Returns one shared instance, created lazily under a class lock with a second null check so
     * that concurrent first calls still create a single fragment.
     */
    public static WIFIDirectLinkFragment1 newInstance(){
        if (instance == null) {
            synchronized (WIFIDirectLinkFragment1.class) {
                if (instance == null) {
                    instance = new WIFIDirectLinkFragment1();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_link1, container,false);
        confirm_btn=view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        edit_ssid=view.findViewById(R.id.ed_wifi_name);
        edit_pwd=view.findViewById(R.id.ed_wifi_pwd);
        // Prefilling means a user already on the target network need not type the name; the field
        // is left empty when the name cannot be read.
        String ssid=getSSid();
        edit_ssid.setText(ssid);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty name, name over 64 bytes,
        // password over 32 bytes. Lengths count encoded bytes rather than characters, so with
        // UTF-8 a name of 22 three-byte characters (66 bytes) is rejected.
        if (v.getId() == R.id.confirm_btn) {
            if(TextUtils.isEmpty(edit_ssid.getText().toString())){
                CustomToast.INSTANCE.showToast(getActivity(),"请输入WIFI名称");
            }else if(edit_ssid.getText().toString().getBytes().length>64){
                CustomToast.INSTANCE.showToast(getActivity(),"WIFI名称过长");
            }
            else if((edit_pwd.getText().toString().getBytes().length>32)){
                CustomToast.INSTANCE.showToast(getActivity(),"WIFI密码过长");
            }
            else {
                // Values are saved before switching steps so that later steps can read them from
                // the activity.
                MyApplication.getInstance1().getActivity().setWifi_Ssid(edit_ssid.getText().toString());
                MyApplication.getInstance1().getActivity().setWifi_pwd(edit_pwd.getText().toString());
                MyApplication.getInstance1().getActivity().onItemSelected(1);
                hideSoftInput();
            }
        }
    }
    private String getSSid() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // the system reports this placeholder when no network name is available
                if ("<unknown ssid>".equals(ssid)) {
                    return "";
                }
                // strip the surrounding quotes the system adds to the SSID
                if (ssid.length() > 2 && ssid.charAt(0) == '"'
                        && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        return "";
    }
    private void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        // There is nothing to hide without a focused view attached to a window.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
