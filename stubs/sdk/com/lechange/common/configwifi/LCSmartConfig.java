/*
 * Stand-in for the LeChange SDK's Wi-Fi config types com.lechange.common.configwifi.LCSmartConfig.
 * Plain stand-in: only the type its callers name.
 */
package com.lechange.common.configwifi;

public class LCSmartConfig {

    public enum ConfigType {
        LCConfigWifi_Type_ALL
    }
}
