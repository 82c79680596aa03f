/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity, the base of the app's
 * wxapi.WXEntryActivity. Plain stand-in: no WeChat client stands behind it. WeChat's request
 * comes in the intent that starts the activity: EXTRA_REQUEST "get" (WeChat asks the app for a
 * message: onGetMessageFromWXReq) or "show" (WeChat shows the app's message, whose app-extend
 * info is EXTRA_EXT_INFO: onShowMessageFromWXReq). The activity finishes after handing it on, as
 * the real one does.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_REQUEST = "wx_request";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra(EXTRA_REQUEST);
        if ("get".equals(request)) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if ("show".equals(request)) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
            onShowMessageFromWXReq(new WXMediaMessage(obj));
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
