/*
 * Stand-in for the LeChange open SDK's device-list call bean com.lechange.opensdk.api.bean.DeviceList
 * (the devices, with their channels, bound to the account of a LeChange token). Plain stand-in:
 * request and response holders only; LCOpenSDK_Api answers it.
 */
package com.lechange.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {

    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        // the account's access token
        public String token;
        // which devices, e.g. "1-10"
        public String queryRange;
    }

    public static class Response {
        // 0 = success
        public int code;
        public String desc;
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<DeviceListElement> devices = new ArrayList<>();
    }

    public static class DeviceListElement {
        public String deviceId;
        public String name;
        public List<ChannelsElement> channels = new ArrayList<>();
    }

    public static class ChannelsElement {
        public int channelId;
        public String channelName;
        public boolean channelOnline;
    }
}
