/*
 * Fans socket events out to every registered SocketCallBack through one eagerly created instance.
 * NettyClient's handler reports open, error and message events through call(), and from there
 * call() runs on the Netty event loop thread. Each event goes to the listeners in the order they
 * were registered.
 */
package com.zendavo.nullewbd.nettytools;

import com.zendavo.nullewbd.packageParse.PackageModel;

import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NettyService {
    /**
     * Event codes accepted by call(); any other value is ignored.
     */
    public static final int TYPE_OPEN = 0;
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_FAIL = 4;

    private static NettyService nettyService = new NettyService();

    List<SocketCallBack> list = new CopyOnWriteArrayList<>();

    public static NettyService getInstance() {
        return nettyService;
    }

    /**
     * Its methods run on the thread that calls call(), so long work in a listener holds up that
     * thread.
     */
    public interface SocketCallBack {
        void onOpen();

        void onClose();

        void onMessage(PackageModel message, ChannelHandlerContext ctx);

        void onError(Exception e);

        void onFail(PackageModel message);
    }

    /**
     * msg must match the event: a PackageModel for TYPE_MESSAGE and TYPE_FAIL, and an Exception
     * for TYPE_ERROR. Otherwise the cast throws ClassCastException. A listener that throws ends
     * the loop, so later listeners miss that event.
     */
    void call(int type, Object msg, ChannelHandlerContext ctx) throws UnsupportedEncodingException {
        switch (type) {
            case TYPE_OPEN:
                for (SocketCallBack cb : list) {
                    cb.onOpen();
                }
                break;
            case TYPE_CLOSE:
                for (SocketCallBack cb : list) {
                    cb.onClose();
                }
                break;
            case TYPE_MESSAGE:
                for (SocketCallBack cb : list) {
                    cb.onMessage((PackageModel) msg, ctx);
                }
                break;
            case TYPE_ERROR:
                for (SocketCallBack cb : list) {
                    cb.onError((Exception) msg);
                }
                break;
            case TYPE_FAIL:
                for (SocketCallBack cb : list) {
                    cb.onFail((PackageModel) msg);
                }
                break;
        }
    }

    /**
     * The list is copy-on-write, so call can iterate it from Netty's event loop while listeners change.
     */
    public void registerSocketListener(SocketCallBack cb) {
        // Adding the same callback twice makes it receive each event twice.
        list.add(cb);
    }

    public void unRegisterSocketListener(SocketCallBack cb) {
        // Removes one occurrence of cb; a callback that was never added is ignored.
        list.remove(cb);
    }

}
