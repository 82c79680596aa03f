/*
 * Stand-in for rabtman's com.rabtman.wsmanager.WsManager. Hands the socket on to OkHttp's
 * WebSocket, which does the real work; the listener's callbacks come on the main looper. With
 * needReconnect, a connection that fails or is closed by the server (not by stopConnect()) is
 * tried again after a delay growing from 5 s to at most 60 s, reporting onReconnect() first.
 */
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Keeps at most one live OkHttp socket: connect() opens one only when neither connected nor
 * connecting, and the inner Listener drops every event from a socket that is no longer the current
 * one, so a socket dropped by stopConnect() cannot report or schedule a retry. The connection
 * state changes under the WsManager monitor. Each callback is queued through post(), which looks
 * up the listener only when the main looper runs it.
 */
public class WsManager {

    private static final long RECONNECT_BASE_MS = 5000;
    private static final long RECONNECT_MAX_MS = 60000;

    private final Context context;
    private final String wsUrl;
    private final boolean needReconnect;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WsStatusListener wsStatusListener;
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private boolean connecting;
    private boolean manualClose;
    private int reconnectCount;

    private final Runnable reconnectRunnable = this::connect;

    private WsManager(Builder builder) {
        context = builder.context;
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
        client = builder.client != null ? builder.client : new OkHttpClient();
    }

    public void setWsStatusListener(WsStatusListener listener) {
        wsStatusListener = listener;
    }

    public synchronized boolean isWsConnected() {
        return connected;
    }

    public synchronized void startConnect() {
        manualClose = false;
        connect();
    }

    public synchronized void stopConnect() {
        manualClose = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        connecting = false;
        if (webSocket != null) {
            WebSocket ws = webSocket;
            webSocket = null;
            if (!ws.close(1000, "normal close")) {
                ws.cancel();
            }
        }
        if (connected) {
            connected = false;
            post(l -> l.onClosed(1000, "normal close"));
        }
    }

    public synchronized boolean sendMessage(String msg) {
        return connected && webSocket != null && webSocket.send(msg);
    }

    public synchronized boolean sendMessage(ByteString bytes) {
        return connected && webSocket != null && webSocket.send(bytes);
    }

    private synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUrl).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            post(l -> l.onFailure(e, null));
            return;
        }
        connecting = true;
        webSocket = client.newWebSocket(request, new Listener());
    }

    private synchronized void scheduleReconnect() {
        if (!needReconnect || manualClose) {
            return;
        }
        reconnectCount++;
        long delay = Math.min(RECONNECT_BASE_MS * reconnectCount, RECONNECT_MAX_MS);
        post(WsStatusListener::onReconnect);
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    private void post(final Event event) {
        mainHandler.post(() -> {
            WsStatusListener l = wsStatusListener;
            if (l != null) {
                event.fire(l);
            }
        });
    }

    private interface Event {
        void fire(WsStatusListener l);
    }

    private final class Listener extends WebSocketListener {

        private boolean isCurrent(WebSocket ws) {
            return ws == webSocket;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(ws)) {
                    return;
                }
                connecting = false;
                connected = true;
                reconnectCount = 0;
            }
            post(l -> l.onOpen(response));
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (isCurrent(ws)) {
                post(l -> l.onMessage(text));
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            if (isCurrent(ws)) {
                post(l -> l.onMessage(bytes));
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            if (isCurrent(ws)) {
                post(l -> l.onClosing(code, reason));
                ws.close(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            synchronized (WsManager.this) {
                if (!isCurrent(ws)) {
                    return;
                }
                webSocket = null;
                connected = false;
                connecting = false;
            }
            post(l -> l.onClosed(code, reason));
            scheduleReconnect();
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(ws)) {
                    return;
                }
                webSocket = null;
                connected = false;
                connecting = false;
            }
            post(l -> l.onFailure(t, response));
            scheduleReconnect();
        }
    }

    public static final class Builder {

        private final Context context;
        private String wsUrl;
        private boolean needReconnect = true;
        private OkHttpClient client;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String url) {
            wsUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
