/*
 * Lazily creates one shared OkHttpClient.Builder with a disk cache, ten-second timeouts and
 * connection retry, and returns that same builder to every caller, who builds clients from it.
 * Creating the builder also installs a process-wide default CookieHandler that accepts all
 * cookies. getLoggingInterceptor separately supplies an interceptor that writes each log message
 * to Logcat.
 */
package com.zendavo.nullewbd.net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {

    /**
     * Declared volatile so that the double-checked locking in newInstance makes the fully
     * configured builder visible to other threads.
     */
    private static volatile OkHttpClient.Builder mOkHttpClient;

    public static OkHttpClient.Builder newInstance(Context context) {
        // The context is used only on the first call, to find the cache directory; later calls
        // return the existing builder and ignore their argument.
        if (mOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    File cacheFile = context.getCacheDir();
                    // 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB) of HTTP cache, stored in the
                    // app's cache directory.
                    Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
                    builder.cache(cache);
                    builder.readTimeout(10L, TimeUnit.SECONDS);

                    builder.writeTimeout(10L, TimeUnit.SECONDS);

                    builder.connectTimeout(10L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);

                    // CookieHandler.setDefault replaces the JVM-wide handler, so the change
                    // affects any other code that reads the default handler.
                    CookieHandler.setDefault(getCookieManager());
                    mOkHttpClient = builder;
                }
            }
        }

        return mOkHttpClient;
    }

    private static CookieManager getCookieManager() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        return cookieManager;
    }

    /**
     * Unlike newInstance, this is an instance method, so callers must create an OkHttpUtils object
     * to use it; each call returns a new interceptor.
     */
    public HttpLoggingInterceptor getLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("TAG", "retrofitBack = " + message);
            }
        });
    }
}
