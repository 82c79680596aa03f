package com.zendavo.nullewbd.activity.wifisetting;

/**
 * 设备直连（AP 模式）配网的结果，由 ApConfigThread 在主线程回调
 */
public interface ApConfigCallBack {

    /**
     * 网关已收下 Wi-Fi 名称和密码，正在重启去连接路由器
     */
    void onSuccess();

    /**
     * 网关拒绝了某条配置命令
     */
    void onFailure();

    /**
     * 网关没有应答（手机没有连上网关的热点，或网关不在配网状态）
     */
    void onTimeout();
}
