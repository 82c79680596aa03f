/*
 * Keeps one NettyClient per server url string and offers connect, disconnect and send on them
 * through a lazily created singleton. Messages go out one of two ways: sendMsg only queues a
 * Message on MessageQueue, while sendRealMsg writes at once and first builds a new client if the
 * mapped one is not connected. Every method that touches the map except remove is synchronized on
 * the manager. The shared client field is overwritten by these calls.
 */
package com.zendavo.nullewbd.nettytools;

import com.zendavo.nullewbd.packageParse.Message;
import com.zendavo.nullewbd.packageParse.MessageQueue;
import com.zendavo.nullewbd.packageParse.MessageTask;

import java.util.HashMap;
import java.util.Map;

public class NettyClientManager {
    private Map<String ,NettyClient> map=new HashMap<>();
    private  NettyClient client;
    private static  NettyClientManager netteyClientManager;
    public static NettyClientManager manager(){
        if (netteyClientManager==null){
            netteyClientManager=new NettyClientManager();
            new MessageTask().start();//发送队列线程：取出 sendMsg 排队的消息逐条发送
        }
        return netteyClientManager;
    }
    /**
     * Reuses the mapped client and calls its connect() again, or builds one whose constructor
     * dials at once. Either way the call can block until the connect finishes.
     */
    public synchronized NettyClient  connect(String url){
        client=map.get(url);
        if (client==null){
            client = new NettyClient(url);
            map.put(url,client);
        }else{
            this.client=client;
            client.connect();
        }
       return client;
    }
    public synchronized  boolean disconnect(String url){
        NettyClient client=map.get(url);
        if (client!=null) {
            // The shown NettyClient.disconnect always returns true, so a found client is removed
            // and the next connect builds a new one.
            if (client.disconnect()) {
                map.remove(url);
                return true;
            }
            return false;
        }
        return false;
    }

    public synchronized void sendMsg(byte[] data,String url){
        Message msg=new Message(url,data);
        // Only queues the message; nothing is written here, so the caller gets no result for the
        // send.
        MessageQueue.msg.add(msg);
    }

    /**
     * Skips clients taken offline. A client whose connect status is false is torn down and
     * replaced, and the new client's constructor dials synchronously before the open check below.
     */
    public synchronized void sendRealMsg(byte[] data,String url){
        client=map.get(url);
        if (client!=null&&!client.isInitiativeOff()) {
            if (!client.getConnectStatus()) {
                NettyClient msg = map.get(url);
                if (msg != null) {
                    msg.disconnect();
                }
                map.remove(url);
                client = new NettyClient(url);
                map.put(url, client);
            }
            if (client.channel != null && client.channel.isOpen()) {
                client.sendMsg(data);
            }
        }
    }
    public synchronized boolean isRegister(String url){
        client=map.get(url);
        if (client!=null){
           return  client.getRegStatus();
        }
        return true;
    }
    public void remove(String url){
        map.remove(url);
    }
}
