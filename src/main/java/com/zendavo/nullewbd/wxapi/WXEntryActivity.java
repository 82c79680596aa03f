/*
 * Receives requests that WeChat passes into the app through the ShareSDK handler activity. A
 * request for an app message opens this app via its launch intent, and a request to show a message
 * toasts the payload's extInfo.
 */
package com.zendavo.nullewbd.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    
    /**
     * 处理微信发出的向第三方应用请求app message，此处打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    	if (msg != null) {
    		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		}
    }

	/**
	 * 处理微信向第三方应用发起的消息，将其中的应用自定义信息用Toast展示出来
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Null messages and other media types are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
