/*
 * Sends only the logged-in common parameters read by the base constructor, with no
 * request-specific fields.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

/**
 * 获取家人列表请求的Header的参数，只带公共参数
 */

public class GetFamilyMemberHeader extends HttpHeaderAccess {

    public GetFamilyMemberHeader(Context context) {
        super(context);
    }
}
