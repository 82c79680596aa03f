/*
 * Builds a Retrofit implementation of an API interface against Constants.BASE_URL, using Gson to
 * convert request and response bodies and an OkHttpClient built from the shared builder in
 * OkHttpUtils. Each call creates a new Gson, Retrofit.Builder and client, and overwrites the
 * static fields with them.
 */
package com.zendavo.nullewbd.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendavo.nullewbd.utils.Constants;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private static OkHttpClient.Builder mHttpClient;
    private static GsonBuilder mGoonBuilder;
    private static Gson mGoon;
    private static Retrofit.Builder mRetrofitBuilder;

    /**
     * cls must be an interface, because Retrofit.create throws IllegalArgumentException for
     * anything else.
     */
    public static <T> T createApi(Context context, Class<T> cls) {
        mHttpClient = OkHttpUtils.newInstance(context);

        OkHttpUtils okHttpUtils = new OkHttpUtils();
        HttpLoggingInterceptor loggingInterceptor = okHttpUtils.getLoggingInterceptor();

        // 只记录请求行，避免把令牌等请求头和响应体写入日志
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The interceptor is added to the builder shared by every caller of
        // OkHttpUtils.newInstance, so it stays on that builder for all clients built from it
        // afterwards.
        mHttpClient.addInterceptor(loggingInterceptor);

        mGoonBuilder = new GsonBuilder();
        // A default Gson with no custom adapters, so JSON keys must match the field names of the
        // response classes.
        mGoon = mGoonBuilder.create();
        mRetrofitBuilder = new Retrofit.Builder();
        mRetrofitBuilder.baseUrl(Constants.BASE_URL);


        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(mGoon));
        // build() copies the builder's current settings into a new client, which this Retrofit
        // instance uses for all its calls.
        mRetrofitBuilder.client(mHttpClient.build());

        Retrofit retrofit = mRetrofitBuilder.build();

        return retrofit.create(cls);
    }
}
