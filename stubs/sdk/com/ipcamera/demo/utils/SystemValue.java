/*
 * Stand-in for the P2P IP-camera SDK's com.ipcamera.demo.utils.SystemValue: the camera the play
 * screen is about (name, id, password). Plain stand-in: three static fields.
 */
package com.ipcamera.demo.utils;

public class SystemValue {

    public static String deviceName = null;
    public static String deviceId = null;
    public static String devicePass = null;
}
