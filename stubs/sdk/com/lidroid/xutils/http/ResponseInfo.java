/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo: the status code and body of a
 * response (HttpUtils hands the request on to OkHttp).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
