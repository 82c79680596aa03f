package com.zendavo.nullewbd.packageParse;

import java.util.concurrent.LinkedBlockingQueue;

//消息队列抽象
public class MessageQueue {
    //消息队列
    public final static LinkedBlockingQueue<Message> msg = new LinkedBlockingQueue<Message>();//blockQueue是线程安全的

}
