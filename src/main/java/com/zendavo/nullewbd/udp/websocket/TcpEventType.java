/*
 * Lists the WebSocket message types, and each constant carries the string for its type in the
 * public event field.
 */
package com.zendavo.nullewbd.udp.websocket;

public enum TcpEventType {
    /**
     * The event string "HEART" differs from the constant name BEAT, so code that uses toString
     * sends "BEAT".
     */
    BEAT("HEART"),
    REGISTER("REGISTER"),
    CALL("CALL"),
    BECALL("BECALL"),
    HANGUP("HANGUP"),
    BEHANGUP("BEHANGUP");
    public String event;

    TcpEventType(String event) {
        this.event = event;
    }
}
