/*
 * Keeps the target address and the packed bytes exactly as passed to the constructor; neither
 * getter copies, so the array is shared with the caller.
 */
package com.zendavo.nullewbd.packageParse;

/**
 * 消息队列中的一条待发消息：目标地址（Constants.TCP_URL 形式的 "host:port"）和打包好的数据。
 */
public class Message {

    //目标地址
    String ip;
    //打包好的数据包
    byte[] data;

    public Message(String ip, byte[] data) {
        this.ip = ip;
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public byte[] getData() {
        return data;
    }
}
