/*
 * Stand-in for the LeChange open SDK's call bean com.lechange.opensdk.api.bean.DeviceOnline
 * (is a device serial online). Plain stand-in: request and response holders only; LCOpenSDK_Api
 * answers it.
 */
package com.lechange.opensdk.api.bean;

public class DeviceOnline {

    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
    }

    public static class Response {
        // 0 = success
        public int code;
        public String desc;
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        // "1" online, "0" offline
        public String onLine;
    }
}
