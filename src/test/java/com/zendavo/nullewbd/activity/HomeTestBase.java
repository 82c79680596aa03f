/*
 * Shared set-up for home-screen tests. It resets the app's process-wide networking singletons,
 * launches the app through Start with stub cloud and gateway servers, and seeds one account, one
 * gateway and six living-room devices. Subclasses call login() to reach the home screen, then act
 * through steps(), tapTile() and holder(), and read results with frame(), waitFor() and log().
 * Waits are bounded by the harness: a condition that never holds makes waitFor return false, and
 * the calling assertTrue fails.
 */
package com.zendavo.nullewbd.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.nettytools.NettyService;
import com.zendavo.nullewbd.packageParse.MessageQueue;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * 首页测试的共用部分：经 Start 按 Android 的方式启动应用，云端与网关替身在本机；
 * 家庭里有一个网关和客厅的几个设备，login() 之后停在首页。
 */
public abstract class HomeTestBase {

    /**
     * Fixed account and gateway id. HOST is also the device id the tests expect in frames.
     */
    protected static final String PHONE = "13700000001", PASSWORD = "pw1", HOST = "GW0001";

    protected final Start app = new Start();
    /**
     * Receives the app's output through setOut. log() decodes it as UTF-8, the same encoding the
     * PrintStream writes.
     */
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
    protected CloudServer cloud;
    protected GatewayServer gateway;
    protected String family;
    /** 应用收到的网关帧的类型（MyCallBack 在主线程上交给各回调时记下） */
    protected final List<Integer> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // 网关连接、发送队列、帧的监听和情景列表是进程内的单例：前面测试留下的先清掉
        // （那些界面没走到 onStop/onDestroy），只留本次 MyApplication.onCreate 登记的 MyCallBack
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        MessageQueue.msg.clear();
        // The socket listener list inside NettyService is private, so it is emptied by reflection
        // and MyCallBack is then registered again as its only listener.
        Field sockets = NettyService.class.getDeclaredField("list");
        sockets.setAccessible(true);
        ((List<?>) sockets.get(NettyService.getInstance())).clear();
        NettyService.getInstance().registerSocketListener(MyApplication.MyCallBack.getInstance());
        // The callbacks of MyCallBack are cleared the same way. One recorder is then added that
        // notes the type of each frame handed out, and login() uses it to see the 0xB1 reply.
        Field callBacks = MyApplication.MyCallBack.class.getDeclaredField("callBacks");
        callBacks.setAccessible(true);
        ((List<?>) callBacks.get(MyApplication.MyCallBack.getInstance())).clear();
        MyApplication.MyCallBack.getInstance().register(new MyApplication.MyCallBack.CallBack() {
            @Override
            public void onChange(int state) {
            }

            @Override
            public void onData(PackageModel model) {
                received.add(model.getFrameType());
            }
        });
        Appdate.AppModel.clear();
        app.setOut(new PrintStream(log, true, "UTF-8"));
        // The stubs are read and seeded only after launch. All seeding happens before any test
        // logs in, which is when the home screen syncs devices from the cloud.
        app.launch();
        cloud = app.cloud();
        gateway = app.gateway();
        cloud.addAccount(PHONE, PASSWORD);
        family = cloud.familyIdOf(PHONE);
        cloud.addHost(family, HOST, "网关", "1");
        // The seed order fixes the tile order the tests index into: valve 0, lock 1, switch
        // channels 2 and 3, door-open 4, dimmer 5.
        device("水阀", "781", "0", "4660", "1:2:3:4:5:6:7:8");
        device("门锁", "10", "0", "4661", "1:2:3:4:5:6:7:9");
        device("开关", "259", "1", "4662", "1:2:3:4:5:6:7:10_0");
        device("开关", "259", "1", "4662", "1:2:3:4:5:6:7:10_1");
        device("开门", "783", "0", "4663", "1:2:3:4:5:6:7:11");
        device("调光灯", "258", "0", "4664", "1:2:3:4:5:6:7:12");
    }

    @After
    public void tearDown() {
        // Drops the gateway connection before the stub servers stop.
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        app.stopServers();
    }

    protected CloudServer.Device device(String name, String type, String smallType, String shortAddress, String longAddress) {
        // Adds the device to the cloud only, with no room and under HOST, so the app sees it at
        // its next sync.
        return cloud.addDevice(family, null, HOST, name, type, smallType, shortAddress, longAddress);
    }

    /** 登录，等首页把云端的设备同步成格子 */
    protected void login() throws Exception {
        // 欢迎页的动画结束后才是登录页（机器忙时会慢些）
        assertTrue(waitFor(() -> app.front() instanceof com.zendavo.nullewbd.activity.login.LoginActivity));
        steps("type login_number " + PHONE, "type login_paw " + PASSWORD, "tap login_but");
        // The home screen counts as ready only once its device list holds the synced devices.
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && !home().deviceList.isEmpty()));
        // 首页随后按网关查询设备状态（0xB1），等答复交到应用（首页的回调把状态写进设备表和格子）
        frame(0xB1);
        // received is filled when MyCallBack hands out a frame, so this waits until the 0xB1 reply
        // has reached the app and not only left the stub.
        assertTrue(waitFor(() -> received.contains(0xB1)));
    }

    protected MainActivity home() {
        return (MainActivity) app.front();
    }

    protected void steps(String... lines) throws Exception {
        for (String line : lines) {
            app.step(line);
        }
    }

    /** 主线程空转，直到条件成立（至多 Start.WAIT_BOUND_MS） */
    protected boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    protected String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 网关替身收到的下一帧这一类的帧（主线程照常运转），至多 Start.WAIT_BOUND_MS */
    protected GatewayServer.Frame frame(int type) {
        return app.frame(type);
    }

    /** 列表第 n 行的 ViewHolder，等列表把它排出来（数据变了之后要等下一次布局） */
    protected RecyclerView.ViewHolder holder(RecyclerView list, int n) {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        // A one-slot array carries the holder out of the lambda, which cannot assign a local
        // variable. The row number labels the assertion on failure.
        assertTrue("row " + n, waitFor(() -> (h[0] = list.findViewHolderForAdapterPosition(n)) != null));
        return h[0];
    }

    /** 首页第 n 个设备格子 */
    protected View tile(int n) {
        return holder(home().mainActicityBinding.recyclerView, n).itemView;
    }

    /**
     * 点设备格子上的图标（格子的点击在 iv_light 上）。首页把上一次点按（或回到首页）后 300 毫秒内的
     * 点按当作连点丢掉（isDoubleClick 记下的 preTime）：像用户那样等这段过去再点。
     */
    protected void tapTile(int n) throws Exception {
        // preTime is read once. For example, with preTime at 1000 and the clock at 1200, the wait
        // lasts until 1300, and then the tap goes to iv_light.
        Field preTime = MainActivity.class.getDeclaredField("preTime");
        preTime.setAccessible(true);
        long last = preTime.getLong(home());
        assertTrue(waitFor(() -> System.currentTimeMillis() - last >= 300));
        tile(n).findViewById(R.id.iv_light).performClick();
    }
}
