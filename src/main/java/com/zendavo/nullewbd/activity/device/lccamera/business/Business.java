package com.zendavo.nullewbd.activity.device.lccamera.business;

import android.os.Handler;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.DeviceList;
import com.zendavo.nullewbd.activity.device.lccamera.business.entity.ChannelInfo;
import com.zendavo.nullewbd.activity.device.lccamera.business.util.TaskPoolHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐橙开放平台的业务封装：保存账户 token，在后台调用乐橙 SDK，结果以 Message 发给调用方的 Handler。
 * Message.what 为 0 表示成功，obj 是 RetObject。
 */
public class Business {

    private static final Business INSTANCE = new Business();

    // 接口超时（毫秒）
    private static final int TIMEOUT = 10 * 1000;
    // 一次取的设备范围
    private static final String QUERY_RANGE = "1-100";

    // 乐橙账户 token（登录后从服务器取得，存在 SP 的 lcToken 里）
    private volatile String mToken = "";
    // 最近一次取到的通道
    private final List<ChannelInfo> mChannels = new ArrayList<>();

    private Business() {
    }

    public static Business getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        mToken = token == null ? "" : token;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * 取账户下所有设备的通道。成功时 what 为 0，resp 是 ArrayList&lt;ChannelInfo&gt;；
     * 失败时 what 为 -1，resp 为 null，mMsg 是失败原因。
     */
    public void getChannelList(final Handler handler) {
        final String token = mToken;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("info") {
            @Override
            public void run() {
                DeviceList.Request req = new DeviceList.Request();
                req.data.token = token;
                req.data.queryRange = QUERY_RANGE;
                DeviceList.Response resp = LCOpenSDK_Api.request(req, TIMEOUT);
                RetObject retObject = new RetObject();
                retObject.mErrorCode = resp.code;
                retObject.mMsg = resp.desc;
                if (resp.code != 0) {
                    handler.obtainMessage(-1, retObject).sendToTarget();
                    return;
                }
                ArrayList<ChannelInfo> channels = new ArrayList<>();
                for (DeviceList.DeviceListElement device : resp.data.devices) {
                    for (DeviceList.ChannelsElement channel : device.channels) {
                        channels.add(new ChannelInfo(device.deviceId, channel.channelId,
                                channel.channelName, channel.channelOnline));
                    }
                }
                synchronized (mChannels) {
                    mChannels.clear();
                    mChannels.addAll(channels);
                }
                retObject.resp = channels;
                handler.obtainMessage(0, retObject).sendToTarget();
            }
        });
    }

    /**
     * 按 uuid 找最近一次取到的通道，找不到返回 null
     */
    public ChannelInfo getChannel(String uuid) {
        if (uuid == null) {
            return null;
        }
        synchronized (mChannels) {
            for (ChannelInfo channel : mChannels) {
                if (uuid.equals(channel.getUuid())) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * 接口结果：mErrorCode 为 0 表示成功，resp 是结果内容，mMsg 是说明
     */
    public static class RetObject {
        public int mErrorCode;
        public String mMsg;
        public Object resp;
    }
}
