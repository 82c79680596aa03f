/*
 * Unchecked exception with a fixed message, for a push-channel JSON message of the wrong shape.
 */
package com.zendavo.nullewbd.udp.websocket.exception;

/**
 * 推送通道（WebSocket）收到的 JSON 消息缺少必需的字段或字段类型不对时抛出（JsonTools）。
 * 非受检异常，由处理消息的监听者统一捕获。
 */
public class TcpMessageIllegalArgumentException extends IllegalArgumentException {

    public TcpMessageIllegalArgumentException() {
        super("推送消息格式不正确");
    }
}
