/*
 * Receives the audio renderer's failures and its login, connect, disconnect and offline events.
 */
package com.zendavo.render;

public interface LiveMultiRenderCallback {

    void error(Throwable e);

    void login(String userId, String data);

    void connect(String data);

    void disconnect();

    void offline();
}
