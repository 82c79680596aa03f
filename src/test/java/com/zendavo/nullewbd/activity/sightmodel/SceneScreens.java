/*
 * Base for the scene UI tests. Each test starts the app through Start, puts an account and a
 * gateway into the cloud stub, logs in through the login screen and waits for the home sync. It
 * then adds one switch device to both the cloud and the local table. Subclasses drive screens with
 * steps, reach the scene grid with openScenes and read gateway frames with frame. They check
 * toasts with toastSaid, which shares a toast cursor with steps.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.nettytools.NettyService;
import com.zendavo.nullewbd.packageParse.MessageQueue;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 情景测试的共同部分：经 Start 启动应用，账号、网关和设备先放进云端替身，再登录，首页同步把它们存进本地表；
 * 情景列表从首页的“+”菜单“情景”打开，帧经应用自己的网关连接到网关替身。
 */
public abstract class SceneScreens {

    /**
     * Gateway id used for the cloud host, the local Host row and every device added by device().
     */
    static final String HOST = "HOST-0010";
    static final String SWITCH_LONG = "1:2:3:4:5:6:7:8";

    final Start app = new Start();
    /**
     * Receives Start's output through the PrintStream set in setUp.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    CloudServer cloud;
    GatewayServer gateway;
    String familyId;

    @Before
    public void setUp() throws Exception {
        // 网关连接、发送队列、帧的监听和情景列表是进程内的单例：前面测试留下的先清掉，
        // 只留本次 MyApplication.onCreate 登记的 MyCallBack
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        MessageQueue.msg.clear();
        // NettyService keeps its socket listeners in a private list. Clearing it by reflection and
        // then registering MyCallBack again drops listeners left by earlier tests.
        Field sockets = NettyService.class.getDeclaredField("list");
        sockets.setAccessible(true);
        ((List<?>) sockets.get(NettyService.getInstance())).clear();
        NettyService.getInstance().registerSocketListener(MyApplication.MyCallBack.getInstance());
        Field callBacks = MyApplication.MyCallBack.class.getDeclaredField("callBacks");
        callBacks.setAccessible(true);
        ((List<?>) callBacks.get(MyApplication.MyCallBack.getInstance())).clear();
        // These Appdate lists are static, so scenes, devices and groups from an earlier test would
        // otherwise still be listed.
        Appdate.AppModel.clear();
        Appdate.modelDevices.clear();
        Appdate.airDevices.clear();
        Appdate.groupControlModel.clear();
        // The stream is set before launch, so output from startup is captured as well.
        app.setOut(new PrintStream(log, true, "UTF-8"));
        app.launch();
        cloud = app.cloud();
        gateway = app.gateway();
        // The account and host go into the cloud before login so the home sync can fetch them.
        cloud.addAccount("13900001000", "pw10");
        familyId = cloud.familyIdOf("13900001000");
        cloud.addHost(familyId, HOST, "网关", "1");
        steps("type login_number 13900001000", "type login_paw pw10", "tap login_but");
        // the home sync replaces the local tables (floors, rooms, hosts, devices): the devices below go in after it
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && !DataSupport.findAll(Floor.class).isEmpty()));
        // If the sync stored no host locally, a row for HOST is saved so the local table holds the
        // gateway that the added devices name.
        if (DataSupport.findAll(Host.class).isEmpty()) {
            new Host(familyId, HOST, "网关", "1").save();
        }
        device("259", "17", SWITCH_LONG, "客厅灯");
    }

    @After
    public void tearDown() {
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        app.stopServers();
    }

    /** A device in the cloud and in the local table, as home sync leaves it. */
    Device device(String type, String shortAddress, String longAddress, String name) {
        // cloud.addDevice assigns the id and room. The local Device copies both so the cloud and
        // local records agree.
        CloudServer.Device c = cloud.addDevice(familyId, null, HOST, name, type, "0", shortAddress, longAddress);
        Device d = new Device(familyId, HOST, name, type, "0", shortAddress, longAddress, c.id, "", c.roomId, "", "0");
        d.save();
        return d;
    }

    void steps(String... lines) throws Exception {
        // Records how many toasts exist before these steps. toastSaid only looks at toasts shown
        // from this point on.
        toastsChecked = toasts().size();
        for (String line : lines) {
            app.step(line);
        }
    }

    /** Home "+" → "情景": the scene grid, once it has listed n scenes. */
    SightModeActivity openScenes(int n) throws Exception {
        steps("tap main_add_more", "item menu_list 0");
        // The wait accepts n or more entries, so a grid that lists extra scenes still passes.
        assertTrue(waitFor(() -> app.front() instanceof SightModeActivity
                && ((SightModeActivity) app.front()).list.size() >= n));
        return (SightModeActivity) app.front();
    }

    boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    /** The gateway stand-in's next frame of this type, the looper running, within Start's bound. */
    GatewayServer.Frame frame(int type) {
        return app.frame(type);
    }

    private int toastsChecked;

    private static List<Toast> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    /** A toast with this text shown since the last steps began and the last toast checked (earlier ones don't count). */
    boolean toastSaid(String text) {
        // A one-element array is used because the lambda may only capture effectively final locals
        // but must record the index of the match.
        int[] at = {-1};
        boolean said = waitFor(() -> {
            List<Toast> toasts = toasts();
            // Scans from the cursor and stops at the first match, so with two identical toasts one
            // call consumes only the first.
            for (int i = toastsChecked; at[0] < 0 && i < toasts.size(); i++) {
                if (text.equals(Start.textOf(toasts.get(i)))) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Moves the cursor just past the matched toast, so a second toastSaid for the same text
        // needs a newer toast.
        toastsChecked = at[0] + 1;
        return said;
    }
}
