/*
 * Application object that wires app-wide services when the process starts. It registers MyCallBack
 * as NettyService's socket listener and starts the push client with a receiver that feeds
 * pushToken. It also counts started activities to keep isActive current. Through the static
 * instance, it holds objects shared between screens: the floating voice button, its window
 * parameters and the current direct Wi-Fi setup screen. The nested MyCallBack fans gateway frames
 * and state codes out to registered screens on the main thread, in list order.
 */
package com.zendavo.nullewbd;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.ht.vedio.Appdate;
import com.zendavo.msgpush.ZendavoPushManager;
import com.zendavo.msgpush.interf.ZendavoPushRevicer;
import com.zendavo.nullewbd.activity.wifisetting.WIFIDirectLinkActivity;
import com.zendavo.nullewbd.nettytools.NettyService;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.view.CustomeMovebutton;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.CopyOnWriteArrayList;

public class MyApplication extends Appdate {

    /**
     * Set in onCreate; every static getter returns null before then.
     */
    private static MyApplication instance;

    /**
     * 萤石开放平台的 AppKey（与摄像头列表页的 APPKEY 相同）
     */
    public static String EZAppKey = "YOUR_EZVIZ_APP_KEY";

    /**
     * 应用是否在前台：有界面处于 started 状态时为 true。网关断线后只在前台时重连。
     */
    public boolean isActive;

    /**
     * 推送通道拿到的 token，首页观察后上报服务器
     */
    public MutableLiveData<String> pushToken = new MutableLiveData<>();

    // 语音悬浮按钮及其窗口参数
    private CustomeMovebutton customeMovebutton;
    /**
     * getMywmParams hands out this one object each time, so a change made through it is seen by
     * every user of it.
     */
    private final WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

    // 处于 started 状态的界面个数
    private int startedCount;

    // 设备直连配网界面，它的三个步骤页从这里取 Wi-Fi 名称和密码、切换步骤
    private WIFIDirectLinkActivity wifiDirectLinkActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // MyCallBack's methods match NettyService.SocketCallBack, so after this registration
        // gateway events can reach registered screens from the start of the process.
        NettyService.getInstance().registerSocketListener(MyCallBack.getInstance());
        // 厂商推送：拿到的 token 交给 pushToken，首页观察后上报服务器
        ZendavoPushManager.getInstance().initZendavoPushMsg(this, new ZendavoPushRevicer() {
            @Override
            public void onMsg(String msg) {
                Log.i("MyApplication", "push msg: " + msg);
            }

            @Override
            public void onToken(String token) {
                // postValue is used because the receiver may run off the main thread. LiveData
                // delivers the value on the main thread and keeps only the latest value if several
                // arrive before delivery.
                pushToken.postValue(token);
            }

            @Override
            public void onBadge(int bager) {
                Log.i("MyApplication", "push badge: " + bager);
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count rather than a flag keeps isActive true during a switch between screens,
                // where the new activity is started before the old one is stopped.
                startedCount++;
                isActive = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative, so an unmatched stop leaves
                // isActive false instead of breaking later counts.
                if (startedCount > 0) {
                    startedCount--;
                }
                isActive = startedCount > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * getInstance1, getContext and context all return the same object as getInstance.
     */
    public static MyApplication getInstance1() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    public CustomeMovebutton getCustomeMovebutton() {
        return customeMovebutton;
    }

    public void setCustomeMovebutton(CustomeMovebutton customeMovebutton) {
        this.customeMovebutton = customeMovebutton;
    }

    /**
     * 当前的设备直连配网界面（WIFIDirectLinkActivity 创建时登记）
     */
    public WIFIDirectLinkActivity getActivity() {
        return wifiDirectLinkActivity;
    }

    public void setActivity(WIFIDirectLinkActivity activity) {
        this.wifiDirectLinkActivity = activity;
    }

    /**
     * 悬浮按钮所在窗口的参数，整个应用共用一个对象
     */
    public WindowManager.LayoutParams getMywmParams() {
        return mywmParams;
    }

    /**
     * 网关消息的分发中心：界面注册 CallBack，收到的网关帧和状态变化在主线程依次交给每个已注册的回调。
     * <p>
     * onChange 的状态：1 刷新设备状态，2 主机断电或离线，3 失败，4 成功。
     * <p>
     * onOpen/onClose/onMessage/onError/onFail 与 NettyService.SocketCallBack 的方法一一对应，
     * 注册到 NettyService 后网关的帧就由 onMessage 转到这里。
     */
    public static class MyCallBack implements NettyService.SocketCallBack {

        private static final String TAG = "MyCallBack";

        private static final MyCallBack INSTANCE = new MyCallBack();

        /**
         * Each dispatch iterates a snapshot of this list. A screen may therefore register or
         * unregister inside its own callback without breaking the loop, and the change applies
         * from the next dispatch.
         */
        private final CopyOnWriteArrayList<CallBack> callBacks = new CopyOnWriteArrayList<>();

        public interface CallBack {
            void onChange(int state);

            void onData(PackageModel model);
        }

        private MyCallBack() {
        }

        public static MyCallBack getInstance() {
            return INSTANCE;
        }

        public void register(CallBack callBack) {
            register(callBack, false);
        }

        /**
         * @param first true 时排在最前面，先于已注册的回调收到消息（上层界面先处理）
         */
        public void register(CallBack callBack, boolean first) {
            // Null and duplicate callbacks are ignored. Registering an already listed callback
            // again with first set to true does not move it to the front.
            if (callBack == null || callBacks.contains(callBack)) {
                return;
            }
            if (first) {
                callBacks.add(0, callBack);
            } else {
                callBacks.add(callBack);
            }
        }

        public void unRegister(CallBack callBack) {
            callBacks.remove(callBack);
        }

        /**
         * 把状态变化交给所有回调（主线程）
         */
        public void onChange(final int state) {
            runOnMain(() -> {
                for (CallBack callBack : callBacks) {
                    // Each callback has its own try block, so one that throws a RuntimeException
                    // is logged and the remaining callbacks still receive the state.
                    try {
                        callBack.onChange(state);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "onChange(" + state + ") failed in " + callBack, e);
                    }
                }
            });
        }

        /**
         * 把网关帧交给所有回调（主线程）
         */
        public void onData(final PackageModel model) {
            // Null frames are dropped before anything is posted, so callbacks never receive null
            // in onData.
            if (model == null) {
                return;
            }
            runOnMain(() -> {
                for (CallBack callBack : callBacks) {
                    try {
                        callBack.onData(model);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "onData(" + model + ") failed in " + callBack, e);
                    }
                }
            });
        }

        // ---- 以下与 NettyService.SocketCallBack 对应 ----

        public void onOpen() {
            Log.i(TAG, "gateway connected");
        }

        public void onClose() {
            Log.i(TAG, "gateway closed");
        }

        /**
         * 网关帧：包头 0xF000 表示主机断电或离线（状态 2），其余帧原样交给回调；之后，设备状态帧 0xB1 和中央空调
         * 状态帧 0x04（回调已把状态写进设备表）再发状态 1，0x0B00 设备的控制应答 0x02 且 data[0] = 1 再发状态 4
         */
        public void onMessage(PackageModel message, ChannelHandlerContext ctx) {
            if (message == null) {
                return;
            }
            // Example: a frame with head type 0xF000 produces only onChange(2) and never reaches
            // onData.
            if (message.getHeadType() == 0xF000) {
                onChange(2);
            } else {
                // onData is queued before any onChange, and both go through runOnMain to the same
                // main looper, so callbacks see the frame before the state 1 or 4 that follows it.
                onData(message);
                int type = message.getFrameType();
                if (type == 0xB1 || type == 0x04) {
                    onChange(1);
                } else if (type == 0x02 && message.getDeviceType() == 0x0B00 && message.getData().length > 0
                        && message.getData()[0] == 1) {
                    // Example: frame type 0x02 from device type 0x0B00 with data {1, ...} gives
                    // onData and then onChange(4), while data[0] equal to 0 gives onData only. The
                    // length check keeps an empty data array from throwing.
                    onChange(4);
                }
            }
        }

        public void onError(Exception e) {
            Log.e(TAG, "gateway error", e);
        }

        /**
         * 发送失败（状态 3）
         */
        public void onFail(PackageModel message) {
            // The failed frame itself is not passed on; callbacks only receive state 3.
            onChange(3);
        }

        private static void runOnMain(Runnable runnable) {
            // On the main thread the runnable runs at once. From other threads it is posted, and
            // posts from one thread run in the order they were made.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }
}
