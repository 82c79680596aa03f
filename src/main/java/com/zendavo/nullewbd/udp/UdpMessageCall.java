/*
 * Callback that receives each raw UDP payload passed out by UDPSocket.onMessage.
 */
package com.zendavo.nullewbd.udp;

public interface UdpMessageCall {
    abstract void callback(byte[] message);
}
