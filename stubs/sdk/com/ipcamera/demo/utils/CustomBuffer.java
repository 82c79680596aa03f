/*
 * Stand-in for the P2P IP-camera SDK's audio data queue com.ipcamera.demo.utils.CustomBuffer.
 * Plain stand-in: the app only creates it to hand to AudioPlayer.
 */
package com.ipcamera.demo.utils;

public class CustomBuffer {

    public CustomBuffer() {
    }
}
