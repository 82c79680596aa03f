/*
 * Sends only the logged-in common parameters, with no request-specific fields.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

/**
 * 获取常用设备请求的Header的参数，只带公共参数
 */

public class OftenDeviceHeader extends HttpHeaderAccess {

    public OftenDeviceHeader(Context context) {
        super(context);
    }
}
