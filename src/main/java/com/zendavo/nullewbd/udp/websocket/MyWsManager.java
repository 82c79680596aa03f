/*
 * Keeps one WebSocket connection through WsManager and forwards each incoming text frame to
 * registered Callback listeners. init must run first. It stores the Context used for toasts,
 * builds an OkHttp client with 15-second pings, puts Constants.host() into the URL and starts
 * connecting with library reconnects enabled. When the socket opens, a REGISTER message is sent
 * with the stored user name and code. Close, failure and reconnect events mark the state as
 * failed. sendJsonData sends only while WsManager reports a connection. Otherwise it shows a toast
 * and restarts the connection.
 */
package com.zendavo.nullewbd.udp.websocket;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWsManager {

    private final String TAG = getClass().getSimpleName();
    /**
     * Static and replaced on each init call, so calling init again builds a new connection object.
     */
    private static WsManager myWsManager ;
    private static MyWsManager wsManager;

    private static final String  DEF_RELEASE_URL = "http://push.example:18000/websocket/WBDPhone";


    private Context context;
    private static final String CONNECT_STATE_SUCCEED = "connect_state_succeed";
    private static final String CONNECT_STATE_FAILED = "connect_state_failed";
    private String connect_state = CONNECT_STATE_FAILED;
    /**
     * A set, so registering the same callback twice keeps a single entry.
     */
    private Set<Callback> listeners = new HashSet<Callback>();

    public static MyWsManager getInstance() {
        if (wsManager == null) {
            // Takes the class lock only while the instance is still null, so later calls return
            // without locking.
            synchronized (MyWsManager.class) {
                if (wsManager == null) {
                    wsManager = new MyWsManager();
                }
            }
        }
        return wsManager;
    }

    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            Log.e("onOpen", "服务器连接成功");
            connect_state = CONNECT_STATE_SUCCEED;
            // Runs on every open, including after a reconnect, so the server receives registration
            // again for each new connection.
            registerToServer();
        }

        @Override
        public void onMessage(String text) {
            Log.e("onOpen READ :: %s", text);
            try {
                // The try wraps the whole loop, so an exception from one callback skips the
                // callbacks after it for that frame.
                for (Callback callback : listeners) {
                    callback.callback(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
        }

        @Override
        public void onReconnect() {
            connect_state = CONNECT_STATE_FAILED;

        }

        @Override
        public void onClosing(int code, String reason) {
            connect_state = CONNECT_STATE_FAILED;
        }

        @Override
        public void onClosed(int code, String reason) {
            connect_state = CONNECT_STATE_FAILED;
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            connect_state = CONNECT_STATE_FAILED;
        }
    };

    private void registerToServer(){
        // Both fields default to empty strings when nothing is stored.
        String nickName = SP_Utils.getString("userName","");
        String deviceId = SP_Utils.getString("usercode","");
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the enum's toString, which returns the constant name, not the event field. The
            // two match for REGISTER, but BEAT gives "BEAT" where its event field is "HEART".
            jsonObject.put("type",TcpEventType.REGISTER.toString());
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("deviceType","2");
            jsonObject.put("nickName",nickName); // 用户在系统操作的昵称
            jsonObject.put("userType","SECRETARY"); // 用户类型：秘书
            sendJsonData(jsonObject.toString());
        }catch (JSONException e){

        }
    }

    public void setCallback(Callback callback) {
        listeners.add(callback);
    }

    public void removeCallback(Callback callback){
        listeners.remove(callback);
    }

    public void init(Context context) {
        this.context = context;
        try {
            myWsManager = new WsManager.Builder(context)
                    .client(new OkHttpClient().newBuilder()
                            .pingInterval(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build())
                    .needReconnect(true)
                    .wsUrl(DEF_RELEASE_URL.replace("push.example", Constants.host()))
                    .build();
            // The listener is attached before startConnect, so an early onOpen still triggers
            // registration.
            myWsManager.setWsStatusListener(wsStatusListener);
            myWsManager.startConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendJsonData(String jsonData) {
        if (myWsManager != null && myWsManager.isWsConnected()){
            if (myWsManager.sendMessage(jsonData)){
                Log.e("onOpen sendMessage", jsonData);
            }else {
                Log.e("onOpen sendMessage", jsonData);
            }
        }else {
            // Needs the Context stored by init.
            Toast.makeText(context, "连接服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
            if (myWsManager != null){
                // Stopping and then starting forces a fresh connection attempt. The message in
                // jsonData is not queued, so it is never sent.
                myWsManager.stopConnect();
                myWsManager.startConnect();
            }
        }
    }

    public void disconnect(){
        if (myWsManager != null){
            myWsManager.stopConnect();
        }
    }



    /**
     * Receives each text frame exactly as the server sent it.
     */
    public interface Callback {
        abstract void callback(String message);
    }


}
