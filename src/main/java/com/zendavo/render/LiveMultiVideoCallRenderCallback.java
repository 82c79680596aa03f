package com.zendavo.render;

/**
 * Same events as LiveMultiRenderCallback; a "0" login result also starts the connection.
 */
public interface LiveMultiVideoCallRenderCallback {

    void error(Throwable e);

    void login(String userId, String data);

    void connect(String data);

    void disconnect();

    void offline();
}
