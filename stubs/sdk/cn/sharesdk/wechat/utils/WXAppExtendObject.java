/*
 * Stand-in for the WeChat SDK's app-extend media object. Plain stand-in: a holder of extInfo.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }
}
