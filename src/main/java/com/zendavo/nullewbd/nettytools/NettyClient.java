/*
 * Keeps one TCP connection, built on Netty, to a server given as host:port, and drives a register,
 * heartbeat and reconnect cycle over it. connect() opens the socket through a pipeline that frames
 * incoming bytes into PackageModel objects with NettyDecoder and writes outgoing byte arrays as
 * they are. Once the channel is active, the inner handler sends a register packet, and a
 * successful reply starts a heartbeat every 30 seconds. An unanswered heartbeat closes the
 * channel, and channelUnregistered then schedules a connect attempt every 10 seconds unless the
 * client was taken offline, the user logged out or the app is inactive. The boolean flags are
 * shared between caller threads, the Netty event loop and the scheduled executor tasks.
 */
package com.zendavo.nullewbd.nettytools;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.util.AttributeKey;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NettyClient {

    private final static String TAG = "NettyClient";
    private String host;
    private int port;
    /**
     * True from the start of a connect attempt until the channel unregisters or raises an
     * exception. connect() dials only while it is false.
     */
    private boolean isConnectTcp = false;
    /**
     * Set from the first byte of a register reply. While it is false, channelActive and connect()
     * send another register packet.
     */
    private boolean isRegSuccess = false;
    /**
     * Heartbeat handshake flag. A register success or a heartbeat reply sets it true, and sending
     * a heartbeat clears it. A tick that finds it still false treats the last heartbeat as
     * unanswered.
     */
    private boolean hasHeartBeat = false;
    /**
     * Set only by disconnect(); it stops the reconnect timer from dialing again.
     */
    private boolean isDisconnect = false;
    private String ip;
    /**
     * Public so NettyClientManager can check that the channel is open before writing. It is
     * assigned in connect() and again in channelActive.
     */
    public Channel channel;

    /**
     * Body of the reconnect timer; scheduledFuture is its schedule handle.
     */
    private TimerTask timerTask;
    /**
     * Body of the heartbeat timer; scheduledFuture1 is its schedule handle.
     */
    private TimerTask heartBeatTask;
    private ScheduledFuture<?> scheduledFuture;
    private ScheduledFuture<?> scheduledFuture1;
    /**
     * Created on the first connect and reused by later connects of this client. disconnect() shuts
     * it down.
     */
    private EventLoopGroup group;
    private boolean isInitiativeOff = false;//是否被动下线

    /**
     * Expects host:port, so "example:9000" gives host "example" and port 9000. A string without a
     * colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
     * NumberFormatException. The constructor dials at once, so it blocks until the connect
     * finishes or times out.
     */
    public NettyClient(String host) {
        ip = host;
        String[] hosts = host.split(":");
        this.host = hosts[0];
        this.port = Integer.valueOf(hosts[1]);
        connect();
    }

    public boolean isInitiativeOff() {
        return isInitiativeOff;
    }

    /**
     * 创建管道获取channel
     */
    public void connect() {
        // Dials only when no attempt is in progress or connected. The flag is set before dialing
        // so a second call does not open a second socket.
        if (!isConnectTcp) {
            Log.i(TAG, "connect: ------------------------------------");
            isConnectTcp = true;
            if (group == null) {
                group = new NioEventLoopGroup();
            }
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(group)
                    .option(ChannelOption.SO_BACKLOG, 65535)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 8000)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @SuppressWarnings("deprecation")
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Inbound bytes go through NettyDecoder into PackageModel frames for
                            // the handler below. Outbound byte[] values pass through
                            // ByteArrayEncoder.
                            pipeline.addLast("decoder", new NettyDecoder());
                            pipeline.addLast("encoder", new ByteArrayEncoder());
                            pipeline.addLast(new NettyTcpClientHandler());
                        }
                    });

            try {
                // sync() blocks the calling thread until the connect succeeds or fails. On failure
                // the exception is only printed, and channel keeps its previous value.
                channel = bootstrap.connect(host, port).sync().channel();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            // Already connected: registration is retried if the server has not accepted it yet.
            if (!isRegSuccess) {
                register();
            }
        }
    }

    /**
     * 关闭线程组
     */
    public boolean disconnect() {
        // Both flags are set before anything is closed, so the channelUnregistered callback that
        // follows the close sees isInitiativeOff and schedules no reconnect.
        isDisconnect = true;
        isInitiativeOff = true;
        if (heartBeatTask != null) {
            heartBeatTask.cancel();
            heartBeatTask = null;
        }
        if (scheduledFuture1 != null) {
            scheduledFuture1.cancel(true);
        }
        if (timerTask != null) {
            timerTask.cancel();
            if (scheduledFuture != null) scheduledFuture.cancel(true);
        }
        if (channel != null) {
            channel.close();
        }
        // After this the client cannot dial again. NettyClientManager removes it from its map, so
        // the next connect for the url builds a new NettyClient.
        group.shutdownGracefully();
        Log.i(TAG, "disconnect: ------------------------------------");
        return true;
    }

    public void closeChannel() {
        channel.close();
    }

    /**
     * 注册
     */
    public void register() {
        Log.i(TAG, "register: -----------------------------");
        // Runs on the network executor so the caller, which can be the Netty event loop, does not
        // block on the synchronous write in sendMsg.
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel pm = new PackageModel();
            String mUserCode = SP_Utils.getString("usercode", "");//获取登录用户的id
            // With no stored user id nothing is sent, and registration stays pending.
            if (TextUtils.isEmpty(mUserCode))
                return;
            pm.setDeviceId("");
            pm.setUserId(mUserCode);
            pm.setHeadType(0xB000);
            // Written straight to this client's channel, not through the manager's queue. If the
            // channel is closed, sendMsg returns false and the packet is dropped.
            sendMsg(PackageParse.initPackageWithModel(pm));
        });
    }

    /**
     * 发送心跳包；上一次心跳未收到回复则关闭通道
     */
    public void heartBeat() {
        // True means the previous heartbeat was answered, or registration just succeeded. The next
        // heartbeat is sent and the flag cleared until the 0xE001 reply sets it again. For
        // example: a heartbeat goes out at 0 s and the reply arrives at 1 s. The next goes out at
        // 30 s, and if no reply comes by 60 s, that tick closes the channel.
        if (hasHeartBeat) {
            AppExecutors.getInstance().networkIO().execute(() -> {
                PackageModel packageModel = new PackageModel();
                String mUserCode = SP_Utils.getString("usercode", "");//获取登录用户的id
                if (TextUtils.isEmpty(mUserCode)) return;
                packageModel.setDeviceId("");
                packageModel.setUserId(mUserCode);
                packageModel.setHeadType(0xE000);
                byte[] data = PackageParse.initPackageWithModel(packageModel);
                // Goes through the manager's queue under Constants.TCP_URL rather than directly to
                // this channel.
                NettyClientManager.manager().sendMsg(data, Constants.TCP_URL);
                hasHeartBeat = false;
            });
        } else {
            // Previous heartbeat unanswered: the heartbeat schedule is stopped and the channel
            // closed, which leads to channelUnregistered and its reconnect timer.
            if (heartBeatTask != null) {
                heartBeatTask.cancel();
                heartBeatTask = null;
            }
            if (scheduledFuture1 != null) {
                scheduledFuture1.cancel(true);
            }
            closeChannel();
        }
    }

    /**
     * Synchronized so the register task, the send queue and other callers write one packet at a
     * time. It returns false without writing when there is no open channel. Otherwise it waits for
     * the write to complete and returns true, also when that wait was interrupted.
     */
    public synchronized boolean sendMsg(byte[] data) {

        if (channel == null || !channel.isOpen()) {
            return false;
        } else {
            try {
                channel.writeAndFlush(data).sync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Parses the sent bytes back only to log their frame type in hex.
            Log.i(TAG, "sendMsg: " + Integer.toHexString(PackageParse.parsePackageWithData(data).getFrameType())+"-------------");
            return true;
        }
    }

    public boolean getConnectStatus() {
        return isConnectTcp;
    }

    public boolean getRegStatus() {
        return isRegSuccess;
    }

    /**
     * Last handler in the pipeline. It receives frames decoded by NettyDecoder and updates the
     * outer client's flags and timers on the event loop thread.
     */
    class NettyTcpClientHandler extends SimpleChannelInboundHandler<PackageModel> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);

            // Listeners hear about the open channel before registration starts.
            NettyService.getInstance().call(NettyService.TYPE_OPEN, null, ctx);
            isConnectTcp = true;
            // The registration below may run before connect() has stored the new channel.
            channel = ctx.channel();

            // The channel is connected again, so the reconnect timer started in
            // channelUnregistered is stopped.
            if (NettyClient.this.timerTask != null) {
                NettyClient.this.timerTask.cancel();
                if (scheduledFuture != null) scheduledFuture.cancel(true);
            }
            if (!isRegSuccess) {
                register();
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
        }

        @Override
        protected void messageReceived(ChannelHandlerContext ctx, PackageModel msg) throws Exception {
            int headType = msg.getHeadType();
            Log.i("TAG", "注册包返回");
            if (headType == 0xB001) {// 注册回复

                // The first extend byte carries the result: 0x01 means accepted. Any other value
                // means rejected, and a new register packet is sent at once. An empty extend array
                // leaves the state unchanged.
                byte[] state = msg.getExtend();
                if (state.length > 0) {
                    isRegSuccess = state[0] == 0x01;
                    if (!isRegSuccess) {
                        register();
                    } else {
                        // Set true so the first heartbeat tick, which runs immediately, sends a
                        // heartbeat instead of closing the channel.
                        hasHeartBeat = true;
                        // Cancels any heartbeat schedule from an earlier registration so only one
                        // runs.
                        if (heartBeatTask != null) {
                            heartBeatTask.cancel();
                            heartBeatTask = null;
                        }
                        if (scheduledFuture1 != null) {
                            scheduledFuture1.cancel(true);
                        }
                        heartBeatTask = new TimerTask() {
                            @Override
                            public void run() {
                                // While the channel is not registered or not open, the tick does
                                // nothing and hasHeartBeat keeps its value.
                                if (channel != null && channel.isRegistered() && channel.isOpen()) {
                                    heartBeat();
                                }
                            }
                        };
                        scheduledFuture1 = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(heartBeatTask, 0, 30000, TimeUnit.MILLISECONDS);
                    }
                }
            } else if (headType == 0xE001 ) {//心跳回复
                Log.i("TAG", "headType == 0xE001// hasHeartBeat = true");
                hasHeartBeat = true;
            } else if (headType == 0xF001) {//被动下线
                Log.i("TAG", "headType == 0xF001// isInitiativeOff = true");
                // Marked before disconnecting so channelUnregistered skips the reconnect and
                // sendRealMsg stops using this client. The cleared user id also stops register and
                // heartbeat packets from being built.
                isInitiativeOff = true;
                SP_Utils.saveString("usercode","");
                NettyClientManager.manager().disconnect(Constants.TCP_URL);
                // The login screen is started from the current activity before finishAllActivity
                // runs, because that activity is the Context for the Intent.
                AppManager.getAppManager().currentActivity().startActivity(new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class).putExtra("code",1));
                AppManager.getAppManager().finishAllActivity();
            } else {
                Log.i("TAG", "callMessage");
                // Every other head type goes to the registered NettyService listeners together
                // with the context.
                NettyService.getInstance().call(NettyService.TYPE_MESSAGE, msg, ctx);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

            super.exceptionCaught(ctx, cause);

            // Clearing both flags lets the next connect() dial again and forces a fresh
            // registration.
            isConnectTcp = false;
            isRegSuccess = false;

            Log.e("TAG", "exceptionCaught-" + cause.getMessage());

            // The Throwable is wrapped because listeners receive an Exception.
            NettyService.getInstance().call(NettyService.TYPE_ERROR, new Exception(cause), ctx);
        }

        @Override
        public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
            super.channelUnregistered(ctx);

            Log.i("TAG", "channelUnregistered-");
            // 连接已断开：不论是否重连，都标记为未连接，下次 connect 或 sendRealMsg 才会重新建立连接
            isConnectTcp = false;
            isRegSuccess = false;

            // No reconnect after an offline notice or disconnect(). The is_login_out lookup
            // defaults to true, so with nothing stored the client also stays down.
            if (isInitiativeOff) {
                return;//被动下线不进入重连机制
            } else {
                if (SP_Utils.getBoolean("is_login_out",true) || !MyApplication.getInstance1().isActive) {//已经注销或app非活跃不重连
                    return;
                }
            }

            // Cancels any earlier reconnect timer and the heartbeat schedule, which has no channel
            // left to use.
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (heartBeatTask != null) {
                heartBeatTask.cancel();
                heartBeatTask = null;
            }
            if (scheduledFuture1 != null) {
                scheduledFuture1.cancel(true);
            }
            timerTask = new TimerTask() {

                @Override
                public void run() {
                     // Each tick goes through the manager, which finds this client in its map and
                     // calls its connect(). isConnectTcp turns true as soon as connect() starts,
                     // so later ticks skip while an attempt is in progress.
                     if (!isConnectTcp && !isDisconnect) {
                        NettyClientManager.manager().connect(Constants.TCP_URL);
                        }
                    }
                };
            // Without a stored user id the timer is built but never scheduled.
            if (TextUtils.isEmpty(SP_Utils.getString("usercode","")))
                return;
            // The first attempt runs immediately, then one every 10 s until channelActive cancels
            // the timer or isDisconnect makes the ticks do nothing.
            scheduledFuture = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(timerTask, 0, 10000, TimeUnit.MILLISECONDS);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            ctx.channel().attr(AttributeKey.valueOf("name")).get();
            // Tags the channel with the attribute "name" before the event continues down the
            // pipeline.
            ctx.channel().attr(AttributeKey.valueOf("name")).set("GDEW"); // 在管道中绑定身份
            super.userEventTriggered(ctx, evt);

            Log.i("TAG", "userEventTriggered-" );
        }
    }
}
