/*
 * Stand-in for the P2P IP-camera SDK's camera audio player com.ipcamera.demo.utils.AudioPlayer.
 * Plain stand-in: no camera audio stands behind it; the app only creates it.
 */
package com.ipcamera.demo.utils;

public class AudioPlayer {

    private final CustomBuffer buffer;

    public AudioPlayer(CustomBuffer buffer) {
        this.buffer = buffer;
    }
}
