/*
 * Stand-in for the P2P IP-camera SDK's YUV renderer com.ipcamera.demo.utils.MyRender. Plain
 * stand-in: no camera stands behind it, so it draws nothing; writeSample() only keeps the last
 * frame.
 */
package com.ipcamera.demo.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {

    private final GLSurfaceView view;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public MyRender(GLSurfaceView view) {
        this.view = view;
    }

    public void writeSample(byte[] data, int width, int height) {
        synchronized (this) {
            frame = data;
            frameWidth = width;
            frameHeight = height;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
