/*
 * Receives LiveMultiCapture session events: room created on successful login, render join and
 * leave, errors, and logout.
 */
package com.zendavo.capture.ui;

/**
 * 视频直播
 */
public interface LiveMultiCaptureCallback {
    void createSuccess(String roomId);

    void join(String render);

    void leave(String render);

    void error(Throwable throwable);

    void close();
}
