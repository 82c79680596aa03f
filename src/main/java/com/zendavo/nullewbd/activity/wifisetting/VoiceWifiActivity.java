/*
 * Sends the phone's current Wi-Fi password to a device as sound. At creation getWifi reads the
 * connected SSID and BSSID. It then compares that BSSID with every scanned access point to find
 * the shortest trailing run of octets that no other scanned BSSID shares, and stores it as hex in
 * sendMac. When the user confirms with a non-empty password, sendSonic turns that hex into bytes,
 * encodes them with the trimmed password through DataEncoder.encodeMacWiFi, and plays the result
 * on a fixed set of frequencies. The cancel button and onDestroy stop the shared player.
 */
package com.zendavo.nullewbd.activity.wifisetting;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.CustomToast;
import com.zendavo.nullewbd.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceWifiActivity extends Activity implements View.OnClickListener {
    private EditText wifi_name;
    private EditText wifi_pwd;
    private String sendMac = null;

    private RelativeLayout rl_back;
    private Button cancel;
    private Button sure;
    private String wifiName;

    /**
     * One player lives as long as the activity; sendSonic sets its frequencies and plays, while
     * cancel and onDestroy stop it.
     */
    private VoicePlayer player = new VoicePlayer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicewifi);
        TitleUtils.setStatusTextColor(true,this);
        // getWifi runs before findView because findView prefills the name field from wifiName, and
        // getWifi may finish the activity when no BSSID can be found.
        getWifi();
        findView();
    }

    private void findView() {
        wifi_name= findViewById(R.id.wifi_name);
        wifi_pwd= findViewById(R.id.wifi_pwd);
        rl_back= findViewById(R.id.rl_back);
        if (wifiName != null) {
            wifi_name.setText(wifiName);
        }
        sure= findViewById(R.id.sure);
        cancel= findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rl_back.setOnClickListener(this);


    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                player.stop();
                break;
            case R.id.sure:
                // Sends only when the password text is non-empty, using the suffix that getWifi
                // chose.
                if (wifi_pwd.getText().toString() != null&&!wifi_pwd.getText().toString().equalsIgnoreCase("")) {
                    sendSonic(sendMac,wifi_pwd.getText().toString());
                }else{
                    CustomToast.INSTANCE.showToast(getApplicationContext(),"请输入WIFI密码");
                }

                break;
            case R.id.rl_back:
                finish();
                break;

        }
    }
    /**
     * Holds the BSSID of the connected network, or of a scan result with the same SSID, and
     * getWifi trims it to the unique suffix kept in sendMac.
     */
    private String currentBssid;
    private void getWifi() {
        WifiManager mWifiManager = ((WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = mWifiManager.getConnectionInfo();
        wifiName = info.getSSID().toString();
        // getSSID wraps a name in double quotes when it can be shown as UTF-8, and the quotes are
        // stripped so the name can match the unquoted SSIDs of scan results.
        if (wifiName.length() > 2 && wifiName.charAt(0) == '"' && wifiName.charAt(wifiName.length() - 1) == '"') {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }

        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        // Collects every scanned BSSID, including the current one when it appears, and the
        // narrowing loop below works on this list.
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < mWifiList.size(); i++) {
            list.add(mWifiList.get(i).BSSID.toString());
        }
        currentBssid = info.getBSSID();
        // When the BSSID is null, or one of the literal values checked next, the first scan result
        // whose SSID equals wifiName supplies it.
        if (currentBssid == null) {
            for (int i = 0; i < mWifiList.size(); i++) {
                if (mWifiList.get(i).SSID.toString().equals(wifiName)) {
                    currentBssid = mWifiList.get(i).BSSID.toString();
                    break;
                }
            }
        } else if (currentBssid.equals("00:00:00:00:00:00") || currentBssid.equals("")) {
            for (int i = 0; i < mWifiList.size(); i++) {
                if (mWifiList.get(i).SSID.toString().equals(wifiName)) {
                    currentBssid = mWifiList.get(i).BSSID.toString();
                    break;
                }
            }
        }
        // With no BSSID found the activity closes, and sendMac stays null.
        if (currentBssid == null) {
            finish();
            return;
        }
        // Drop BSSID octets from the end until the remaining suffix identifies the network uniquely
        String[] splits = currentBssid.split(":");
        for (int i = currentBssid.split(":").length - 1; i > -1; i--) {

            // Each pass removes other BSSIDs whose octet i differs, so the list keeps only entries
            // that share every octet from i to the end, and entries equal to currentBssid are
            // never removed. For example, with current aa:bb:cc:dd:ee:ff and others
            // 11:22:33:44:55:ff and 11:22:33:44:66:01, i=5 drops the one ending in 01 and i=4
            // drops the one with 55, which leaves one entry, so sendMac becomes eeff.
            for (int j = list.size() - 1; j > -1; j--) {
                if (!currentBssid.equals(list.get(j))) {
                    String[] ms = list.get(j).split(":");
                    if (!splits[i].equals(ms[i])) {
                        list.remove(j);
                    }
                }
            }
            if (list.size() == 1 || list.size() == 0) {
                // For aa:bb:cc:dd:ee:ff, i=5 gives "ff", i=4 gives "eeff" and any lower i the
                // octets from i on, "ddeeff" for i=3.
                switch (i) {
                    case 5:
                        sendMac = splits[i].toString();
                        break;
                    case 4:
                        sendMac = splits[i].toString() + splits[i + 1].toString();
                        break;
                    default:
                        // Each octet takes three characters, two hex digits and a colon, so i*3 is
                        // where octet i starts.
                        sendMac = currentBssid.substring(i * 3).replace(":", "");
                        break;
                }
                // Stops at the first unique suffix, which is the shortest one, and if the list
                // never shrinks to one or zero, sendMac stays null.
                break;
            }

        }


    }
    private void sendSonic(String mac,String wifi_pwd) {
        byte[] macs = null;
        try {
            // Two hex characters make one byte, so eeff becomes {0xEE, 0xFF}; a non-hex character
            // throws inside uniteBytes and is caught here, which leaves macs null.
            macs = HexString2Bytes(mac);
            printHexString(macs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[]bs = null;
        // Suffixes of one to six bytes are copied into bs, and null or longer input shows a toast
        // so nothing plays.
        if (macs == null || macs.length>6){
            CustomToast.INSTANCE.showToast(getApplicationContext(),"no support");
            return;
        }else if (macs.length==2){
            bs = new byte[]{macs[0], macs[1]};
        }else if (macs.length==3){
            bs = new byte[]{macs[0], macs[1],macs[2]};
        }else if (macs.length==4) {
            bs = new byte[]{macs[0], macs[1],macs[2],macs[3]};
        }else if (macs.length==5){
            bs = new byte[]{macs[0], macs[1],macs[2],macs[3],macs[4]};
        }else if (macs.length==6){
            bs = new byte[]{macs[0], macs[1],macs[2],macs[3],macs[4],macs[5]};
        }else if (macs.length==1){
            bs = new byte[]{macs[0]};
        }

        // Nineteen frequencies 200 apart, from 6500 up to 6500 + 18*200 = 10100.
        int[] freqs = new int[19];
        freqs[0] = 6500;
        for (int i = 0; i < freqs.length - 1; i++) {
            freqs[i + 1] = freqs[i] + 200;
        }
        player.setFreqs(freqs);
        // The password is trimmed before it is encoded with the suffix bytes.
        player.play(DataEncoder.encodeMacWiFi(bs, wifi_pwd.trim()), 5, 1000);

    }

    /**
     * Byte.decode on 0x plus one character gives that nibble's value. The high nibble is shifted
     * four bits left and XORed with the low one, which equals OR because its low four bits are
     * zero; for example 'e','f' gives 0xE0 ^ 0x0F = 0xEF.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte b0 = Byte.decode("0x" + new String(new byte[]{src0})).
                byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[]{src1})).
                byteValue();
        byte ret = (byte) (b0 ^ b1);
        return ret;
    }
    private static byte[] HexString2Bytes(String src) {
        // An odd trailing character is ignored because length / 2 rounds down.
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < src.length() / 2; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    private static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF prints negative bytes as their unsigned value, and single digits
            // are padded with a zero to two places.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print("aaa" + hex.toUpperCase() + " ");
        }
        System.out.println("");
    }

}
