/*
 * Runs a camera SDK's cloud and LAN calls off the caller's thread through one shared instance:
 * each async method copies the current token, queues a task on TaskPoolHelper, and the task posts
 * its outcome to the caller's Handler. The cloud queries share the "info" queue and run one at a
 * time in submission order, while "search" and "init" tasks each have a thread of their own.
 * getChannelList refills the channel cache that getChannel reads. A generation counter lets
 * stopSearchDevice silence a search that is still in flight.
 */
package com.zendavo.nullewbd.activity.device.lccamera.business;

import android.os.Handler;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.DeviceList;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.api.bean.UnBindDeviceInfo;
import com.lechange.opensdk.device.LCOpenSDK_DeviceInit;
import com.lechange.opensdk.media.DeviceInitInfo;
import com.zendavo.nullewbd.activity.device.lccamera.business.entity.ChannelInfo;
import com.zendavo.nullewbd.activity.device.lccamera.business.util.TaskPoolHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐橙开放平台的业务封装：保存账户 token，在后台调用乐橙 SDK，结果以 Message 发给调用方的 Handler。
 * Message.what 为 0 表示成功，obj 是 RetObject。
 */
public class Business {

    /**
     * Created at class load, so getInstance needs no locking and all callers share one token, one
     * channel cache and one search counter.
     */
    private static final Business INSTANCE = new Business();

    // 接口超时（毫秒）
    private static final int TIMEOUT = 10 * 1000;
    // 一次取的设备范围
    private static final String QUERY_RANGE = "1-100";

    // 乐橙账户 token（登录后从服务器取得，存在 SP 的 lcToken 里）
    private volatile String mToken = "";
    // 最近一次取到的通道
    private final List<ChannelInfo> mChannels = new ArrayList<>();
    // 局域网搜索的代数：stopSearchDevice 之后，还没答复的搜索不再通知调用方
    private volatile int mSearchGeneration;

    private Business() {
    }

    public static Business getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        // Null becomes an empty string, so queued tasks never copy a null token.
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
        // Copied before queueing, so a waiting task keeps the token that was current when it was
        // requested, even if setToken runs before the task starts.
        final String token = mToken;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("info") {
            @Override
            public void run() {
                DeviceList.Request req = new DeviceList.Request();
                req.data.token = token;
                req.data.queryRange = QUERY_RANGE;
                DeviceList.Response resp = LCOpenSDK_Api.request(req, TIMEOUT);
                RetObject retObject = new RetObject();
                // Code and description are set before the check, so the failure message carries
                // them too.
                retObject.mErrorCode = resp.code;
                retObject.mMsg = resp.desc;
                if (resp.code != 0) {
                    handler.obtainMessage(-1, retObject).sendToTarget();
                    return;
                }
                // Flattens devices into channels in response order; a device with channels 0 and 1
                // gives two entries, with uuids "0$id" and "1$id".
                ArrayList<ChannelInfo> channels = new ArrayList<>();
                for (DeviceList.DeviceListElement device : resp.data.devices) {
                    for (DeviceList.ChannelsElement channel : device.channels) {
                        channels.add(new ChannelInfo(device.deviceId, channel.channelId,
                                channel.channelName, channel.channelOnline));
                    }
                }
                // The cache is replaced under the lock only after the whole list is built, so
                // getChannel on another thread never sees a half-filled cache.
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
        // Uses the same lock as the refresh; before the first successful getChannelList the cache
        // is empty and this returns null.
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
     * 查设备是否已被绑定。成功时 what 为 0，resp 是 CheckDeviceBindOrNot.Response；失败时 what 为 -1，mMsg 是原因。
     */
    public void checkBindOrNot(final String deviceId, final Handler handler) {
        final String token = mToken;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("info") {
            @Override
            public void run() {
                CheckDeviceBindOrNot.Request req = new CheckDeviceBindOrNot.Request();
                req.data.token = token;
                req.data.deviceId = deviceId;
                CheckDeviceBindOrNot.Response resp = LCOpenSDK_Api.request(req, TIMEOUT);
                // Goes through reply: any nonzero code becomes what -1, while the real code stays
                // in mErrorCode.
                reply(handler, resp.code, resp.desc, resp);
            }
        });
    }

    /**
     * 查设备是否在线。成功时 what 为 0，resp 是 DeviceOnline.Response（data.onLine "1" 在线）；失败时 what 为 -1。
     */
    public void checkOnline(final String deviceId, final Handler handler) {
        final String token = mToken;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("info") {
            @Override
            public void run() {
                DeviceOnline.Request req = new DeviceOnline.Request();
                req.data.token = token;
                req.data.deviceId = deviceId;
                DeviceOnline.Response resp = LCOpenSDK_Api.request(req, TIMEOUT);
                reply(handler, resp.code, resp.desc, resp);
            }
        });
    }

    /**
     * 查未绑定设备的能力。成功时 what 为 0，obj 是能力文字（含 "Auth" 或 "RegCode"）；失败时 what 为 -1，obj 是原因。
     */
    public void unBindDeviceInfo(final String deviceId, final Handler handler) {
        final String token = mToken;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("info") {
            @Override
            public void run() {
                UnBindDeviceInfo.Request req = new UnBindDeviceInfo.Request();
                req.data.token = token;
                req.data.deviceId = deviceId;
                UnBindDeviceInfo.Response resp = LCOpenSDK_Api.request(req, TIMEOUT);
                // Unlike the other queries, this posts the bare ability string or description
                // rather than a RetObject, and the error code is not passed on.
                if (resp.code == 0) {
                    handler.obtainMessage(0, resp.data.ability).sendToTarget();
                } else {
                    handler.obtainMessage(-1, resp.desc).sendToTarget();
                }
            }
        });
    }

    /**
     * 在局域网里按序列号搜设备。找到时 what 为 0，obj 是 DeviceInitInfo；没找到时 what 为 -2。
     */
    public void searchDevice(final String deviceId, final int timeOut, final Handler handler) {
        // A later search or stopSearchDevice moves the counter past this value. Example: search A
        // takes 1 and search B takes 2; when A's SDK call returns, 1 != 2, so A posts nothing. B
        // runs after A on the single "search" thread and still reports.
        final int generation = ++mSearchGeneration;
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("search") {
            @Override
            public void run() {
                DeviceInitInfo info = LCOpenSDK_DeviceInit.searchDeviceInitInfo(deviceId, timeOut);
                // The check happens only after the blocking call returns; the SDK search itself is
                // never interrupted.
                if (generation != mSearchGeneration) {
                    return;
                }
                if (info == null) {
                    handler.obtainMessage(-2, "device not found").sendToTarget();
                } else {
                    handler.obtainMessage(0, info).sendToTarget();
                }
            }
        });
    }

    public void stopSearchDevice() {
        // A running search still finishes its SDK call and keeps the "search" thread busy; only
        // its reply is dropped.
        mSearchGeneration++;
    }

    /**
     * 用密钥初始化设备（组播）。what 为 0 成功，obj 是说明文字。
     */
    public void initDevice(final String mac, final String key, final Handler handler) {
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("init") {
            @Override
            public void run() {
                int ret = LCOpenSDK_DeviceInit.initDevice(mac, key);
                // what is the SDK's return code itself, so a failure arrives with the SDK's
                // nonzero value rather than -1.
                handler.obtainMessage(ret, ret == 0 ? "init success" : "init failed").sendToTarget();
            }
        });
    }

    /**
     * 按 IP 初始化设备（单播）。what 为 0 成功，obj 是说明文字。
     */
    public void initDeviceByIP(final String mac, final String ip, final String key, final Handler handler) {
        TaskPoolHelper.addTask(new TaskPoolHelper.RunnableTask("init") {
            @Override
            public void run() {
                int ret = LCOpenSDK_DeviceInit.initDeviceByIP(mac, ip, key);
                // Shares the "init" queue with initDevice, so the two never run at the same time.
                handler.obtainMessage(ret, ret == 0 ? "init by ip success" : "init by ip failed").sendToTarget();
            }
        });
    }

    /**
     * 校验设备密钥（在调用方的后台线程里），0 为正确
     */
    public int checkPwdValidity(String deviceId, String ip, int port, String key) {
        // Not queued: this blocks the calling thread until the SDK answers and returns the SDK's
        // code as is.
        return LCOpenSDK_DeviceInit.checkPwdValidity(deviceId, ip, port, key);
    }

    // what 为 0 成功、-1 失败，obj 是 RetObject
    private static void reply(Handler handler, int code, String desc, Object resp) {
        RetObject retObject = new RetObject();
        retObject.mErrorCode = code;
        retObject.mMsg = desc;
        retObject.resp = resp;
        // Example: code 1 gives what -1 with mErrorCode 1.
        handler.obtainMessage(code == 0 ? 0 : -1, retObject).sendToTarget();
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
