package com.zendavo.nullewbd.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zendavo.nullewbd.MyApplication;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.adapter.MyAdapter;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.nettytools.NettyService;
import com.zendavo.nullewbd.packageParse.MessageQueue;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * 设备界面测试的共同部分：经 Start 启动应用，替身服务器在本机；家庭里有一个网关 HOST。测试先用 device
 * 把设备放进云端、把它的状态放在网关替身上，再 login：首页同步云端的设备进本地表，并按网关的 0xB1 答复
 * 写入状态（MainActivityCallback）。设备界面像用户那样从首页磁贴打开（设置按钮 btn_select，或点磁贴）；它们的帧经应用自己的
 * 网关连接（MessageTask 发送队列、NettyClient、MyApplication.MyCallBack）来回。
 */
public abstract class DeviceScreens {

    protected static final String HOST = "HOST-0006";
    private static final String PHONE = "13900000600", PASSWORD = "pw6";

    protected final Start app = new Start();
    protected CloudServer cloud;
    protected GatewayServer gateway;
    protected String familyId;
    private final List<String> declared = new ArrayList<>();
    /** Frame types the app's gateway link has handed to the screens' callbacks. */
    private final Set<Integer> handed = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        // 网关连接、发送队列和帧的监听是进程内的单例：前面测试留下的先清掉（那些界面没走到
        // onDestroy，它们登记的回调还会收到本次的帧），只留本次 MyApplication.onCreate 登记的 MyCallBack
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        MessageQueue.msg.clear();
        Field sockets = NettyService.class.getDeclaredField("list");
        sockets.setAccessible(true);
        ((List<?>) sockets.get(NettyService.getInstance())).clear();
        NettyService.getInstance().registerSocketListener(MyApplication.MyCallBack.getInstance());
        Field callBacks = MyApplication.MyCallBack.class.getDeclaredField("callBacks");
        callBacks.setAccessible(true);
        ((List<?>) callBacks.get(MyApplication.MyCallBack.getInstance())).clear();
        app.setOut(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        app.launch();
        MyApplication.MyCallBack.getInstance().register(new MyApplication.MyCallBack.CallBack() {
            @Override
            public void onChange(int state) {
            }

            @Override
            public void onData(PackageModel model) {
                handed.add(model.getFrameType());
            }
        });
        cloud = app.cloud();
        gateway = app.gateway();
        cloud.addAccount(PHONE, PASSWORD);
        familyId = cloud.familyIdOf(PHONE);
        cloud.addHost(familyId, HOST, "网关", "1");
    }

    @After
    public void tearDown() {
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        MessageQueue.msg.clear();
        app.stopServers();
    }

    /**
     * A device of HOST in the cloud; state, if given, is its record bytes 12.. at the gateway, which
     * the home screen's 0xB1 query writes into the local table after login.
     */
    protected CloudServer.Device device(String type, String shortAddress, String longAddress, int... state) {
        CloudServer.Device c = cloud.addDevice(familyId, null, HOST, "设备" + type, type, "0", shortAddress, longAddress);
        if (state.length > 0) {
            gateway.setState(HOST, longAddress, state);
        }
        declared.add(longAddress);
        return c;
    }

    /** Logs in and waits for the home sync: floors and the declared devices in the table, their states from the gateway. */
    protected void login() throws Exception {
        for (String s : new String[]{"type login_number " + PHONE, "type login_paw " + PASSWORD, "tap login_but"}) {
            app.step(s);
        }
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && !DataSupport.findAll(Floor.class).isEmpty()
                && declared.stream().allMatch(l -> local(l) != null)));
        assertEquals(familyId, SP_Utils.getString("familyId", ""));
        if (!declared.isEmpty()) {
            frame(0xB1);
            // the reply has reached the home screen, which wrote the states into the table
            assertTrue(waitFor(() -> handed.contains(0xB1)));
        }
        // frames the home screen sent are not the device screens'
        while (gateway.awaitFrame(0x02, 0) != null || gateway.awaitFrame(0x03, 0) != null) {
            // drop
        }
    }

    /** The local row of a device, or null. */
    protected Device local(String longAddress) {
        return DataSupport.where("long_address = ?", longAddress).findFirst(Device.class);
    }

    /** The local row of a device once it shows this state (from the gateway's 0xB1 reply). */
    protected Device local(String longAddress, String state) {
        assertTrue("state of " + longAddress, waitFor(() -> local(longAddress) != null && state.equals(local(longAddress).getState())));
        return local(longAddress);
    }

    /** Opens a screen from the front activity, as its caller does, and returns it once it is in front. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> cls, Intent extras) {
        app.front().startActivity(extras.setClass(app.front(), cls));
        assertTrue(waitFor(() -> cls.isInstance(app.front())));
        return (T) app.front();
    }

    /** The home screen's tile of this device, once the grid shows it. */
    protected View homeTile(String longAddress) {
        View[] tile = new View[1];
        assertTrue("no tile for " + longAddress, waitFor(() -> (tile[0] = shownTile(longAddress)) != null));
        return tile[0];
    }

    private View shownTile(String longAddress) {
        RecyclerView grid = app.front().findViewById(R.id.recyclerView);
        List<MainDevice> tiles = ((MyAdapter) grid.getAdapter()).getList();
        for (int i = 0; i < tiles.size(); i++) {
            if (longAddress.equals(tiles.get(i).getLong_address())) {
                RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(i);
                return h == null ? null : h.itemView;
            }
        }
        return null;
    }

    /**
     * Taps the icon of a home tile once the home screen takes taps: MainActivity drops a tap within
     * 300 ms of its last resume or tap (isDoubleClick).
     */
    protected void tapTile(String longAddress) throws Exception {
        Field preTime = MainActivity.class.getDeclaredField("preTime");
        preTime.setAccessible(true);
        Activity home = app.front();
        assertTrue(waitFor(() -> {
            try {
                return System.currentTimeMillis() - preTime.getLong(home) >= 300;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        homeTile(longAddress).findViewById(R.id.iv_light).performClick();
    }

    /** Opens a device screen as the user does: the settings button of its home tile. */
    protected <T extends Activity> T settings(Class<T> cls, String longAddress) {
        homeTile(longAddress).findViewById(R.id.btn_select).performClick();
        assertTrue(waitFor(() -> cls.isInstance(app.front())));
        return cls.cast(app.front());
    }

    /** Waits (the looper running) for the next frame of this type at the gateway and takes it. */
    protected GatewayServer.Frame frame(int type) {
        return app.frame(type);
    }

    protected boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    /** Clicks a view of the front screen once it is shown. */
    protected void click(int id) {
        View[] v = new View[1];
        assertTrue(waitFor(() -> (v[0] = app.front().findViewById(id)) != null && v[0].isShown()));
        v[0].performClick();
    }

    /** A drag of a SeekBar to n, as a finger does it: start, move, release. */
    protected void seek(int id, int n) throws Exception {
        SeekBar bar = app.front().findViewById(id);
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener) f.get(bar);
        l.onStartTrackingTouch(bar);
        bar.setProgress(n);
        l.onStopTrackingTouch(bar);
    }

    /** The latest dialog, once it is showing. */
    protected Dialog dialog() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the front screen's loading dialog (BaseActivity.showLoadingDialog) is showing. */
    protected boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d instanceof ProgressDialog && d.isShowing() && c == app.front()) {
                return true;
            }
        }
        return false;
    }

    /** Types into the input of the latest AbnormalDialog1 and presses its confirm button. */
    protected void confirmInput(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(com.zendavo.nullewbd.R.id.input)).setText(text);
        d.findViewById(com.zendavo.nullewbd.R.id.negativeButton).performClick();
    }

    protected boolean toastSaid(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible TextView under root showing this text. */
    protected static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
