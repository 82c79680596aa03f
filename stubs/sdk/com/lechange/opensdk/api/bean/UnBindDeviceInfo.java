/*
 * Stand-in for the LeChange open SDK's call bean com.lechange.opensdk.api.bean.UnBindDeviceInfo
 * (what an unbound device asks for when it is bound: its ability text names "Auth" when the device
 * key is needed, "RegCode" when a registration code is). Plain stand-in: request and response
 * holders only; LCOpenSDK_Api answers it.
 */
package com.lechange.opensdk.api.bean;

public class UnBindDeviceInfo {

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
        public String ability = "";
    }
}
