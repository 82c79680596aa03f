/*
 * Runs as a background thread that drains MessageQueue.msg forever. Each message's bytes go to its
 * IP through NettyClientManager, then the same bytes are parsed so the frame type can be logged in
 * hex.
 */
package com.zendavo.nullewbd.packageParse;

import android.util.Log;

import com.zendavo.nullewbd.nettytools.NettyClientManager;

//消息队列线程 从队列取出消息并发送
public class MessageTask extends Thread {

    private final static String TAG = "MessageTask";
    @Override
    public void run() {
        try {
            while (true) {
                try {
                    if (MessageQueue.msg.isEmpty()) {
                        sleep(200);
                    }
                    Message message = MessageQueue.msg.take();
                    if (message!= null) {
                        //向客户端发送消息
                        NettyClientManager.manager().sendRealMsg(message.getData(),message.getIp());
                        // Parsing happens after the send, so a package too short to parse has
                        // already been sent when the exception is caught below.
                        String s = Integer.toHexString(PackageParse.parsePackageWithData(message.getData()).getFrameType());
                        Log.i(TAG, "run: 指令:"+s);
                        sleep(300);
                    }
                } catch (Exception e) {
                    // Catching inside the loop keeps the thread running after a failed send, a
                    // failed parse or an interrupted sleep or take.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
