/*
 * Wraps the HMS push client. init keeps the Application in a static field that Push.getToken later
 * passes to HuaweiPush, so init has to run before any token request.
 */
package com.zendavo.msgpush.huaweipushmsg.agent;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.push.HuaweiPush;
import com.zendavo.msgpush.huaweipushmsg.agent.push.handler.GetTokenHandler;

/**
 * 华为 HMS 推送的接入封装：init 记下应用，Push.getToken 向推送服务申请 token，
 * 申请结果码交给 handler，token 本身由 PushReceiver.onToken 送达。
 */
public final class HMSAgent {

    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        // A null app is still stored, and the false result is the only sign of it.
        return app != null;
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            // The request runs on the main looper whatever thread calls getToken, and the handler,
            // if given, then receives the return code on that same thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                int rtnCode = HuaweiPush.getToken(application);
                if (handler != null) {
                    handler.onResult(rtnCode);
                }
            });
        }
    }
}
