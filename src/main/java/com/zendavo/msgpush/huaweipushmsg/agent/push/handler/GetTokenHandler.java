package com.zendavo.msgpush.huaweipushmsg.agent.push.handler;

/**
 * 申请 token 的结果回调：rtnCode 为 0 表示申请已受理
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
