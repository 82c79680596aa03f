/*
 * Stand-in for the vivo push SDK's notification message. Plain stand-in: a holder of the message
 * id, skip type and the custom key-value params.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private final long msgId;
    private final int skipType;
    private final Map<String, String> params;

    public UPSNotificationMessage(long msgId, int skipType, Map<String, String> params) {
        this.msgId = msgId;
        this.skipType = skipType;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getSkipType() {
        return skipType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
