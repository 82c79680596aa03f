/*
 * Declares callbacks for a created channel id, a uid joining or leaving, closing, and errors.
 */
package com.zendavo.capture.ui;

public interface LiveMultiVideoCallCaptureCallback {
    void createSuccess(String channelId);

    void join(String uid);

    void leave(String uid);

    void close();

    void error(Throwable e);
}
