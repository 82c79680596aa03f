package com.zendavo.nullewbd.net.response;

/**
 * Common part of every response: the result code and the server's message. Both are returned as
 * stored, with no HeAES.decrypt. Code 1 means success, -2 an expired access token and 10010 a
 * stale data version.
 */
public class BaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
