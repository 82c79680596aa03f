/*
 * Callbacks through which push receivers hand message text, registration tokens and badge counts
 * to the app.
 */
package com.zendavo.msgpush.interf;

/**
 * 推送消息回馈
 */
public interface ZendavoPushRevicer {
    void onMsg(String msg);

    void onToken(String token);

    void onBadge(int bager);
}
