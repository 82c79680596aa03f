/*
 * Stand-in for the WeChat SDK message ShareSDK hands to WechatHandlerActivity. Plain stand-in:
 * a holder of the media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
