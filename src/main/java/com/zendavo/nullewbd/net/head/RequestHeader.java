/*
 * Sends only the logged-in common parameters, with no request-specific fields.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

/**
 * 只带公共参数的请求的Header
 */

public class RequestHeader extends HttpHeaderAccess {

    public RequestHeader(Context context) {
        super(context);
    }
}
