/*
 * Stand-in for the LeChange open SDK's LAN search result com.lechange.opensdk.media.DeviceInitInfo.
 * Plain holder: the found device's MAC and IP and its init state (0 needs no init, 1 not yet
 * initialised, 2 initialised, its key set).
 */
package com.lechange.opensdk.media;

import java.io.Serializable;

public class DeviceInitInfo implements Serializable {

    public String mMac;
    public String mIp;
    public int mStatus;

    public DeviceInitInfo(String mac, String ip, int status) {
        mMac = mac;
        mIp = ip;
        mStatus = status;
    }
}
