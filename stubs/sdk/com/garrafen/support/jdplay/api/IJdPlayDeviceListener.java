/*
 * Stand-in for the speaker SDK's device listener com.garrafen.support.jdplay.api.IJdPlayDeviceListener
 * (the members its callers implement). JdPlay calls onDevicesStateChange on its own thread.
 */
package com.garrafen.support.jdplay.api;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public interface IJdPlayDeviceListener {

    String onJoinGroup(int zigbee_channel, int panId, String pin, String groupId);

    void onCreateGroup(int channel, String panId, String groupId);

    void onLeaveGroup(int status, int channel, String panId, String groupId);

    void onDevicesStateChange(List<JdDeviceInfo> deviceInfoList);
}
