/*
 * Declares no fields; its constructor only forwards the Context to HttpHeaderAccess.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

/**
 * 上传家庭头像请求的Header的参数，只带公共参数
 */

public class UploadFamilyHeadHeader extends HttpHeaderAccess {

    public UploadFamilyHeadHeader(Context context) {
        super(context);
    }
}
