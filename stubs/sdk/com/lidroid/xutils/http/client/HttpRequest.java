/*
 * Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest; only its HttpMethod enum,
 * which the callers pass to HttpUtils.send() (handed on to OkHttp).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
