/*
 * Stand-in for the LeChange open SDK's Wi-Fi config (smart config sound/packets sent to a device)
 * com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi. Plain stand-in for a camera: no packets
 * are sent; the stand-in device of that serial (LCOpenSDK_DeviceInit) joins the network at once.
 */
package com.lechange.opensdk.configwifi;

import com.lechange.common.configwifi.LCSmartConfig;
import com.lechange.opensdk.device.LCOpenSDK_DeviceInit;

public class LCOpenSDK_ConfigWifi {

    private LCOpenSDK_ConfigWifi() {
    }

    public static int configWifiStart(String deviceId, String ssid, String password, String security,
                                      LCSmartConfig.ConfigType type, boolean isSc, int fskFreq, int count) {
        LCOpenSDK_DeviceInit.joinNetwork(deviceId);
        return 0;
    }

    public static int configWifiStop() {
        return 0;
    }
}
