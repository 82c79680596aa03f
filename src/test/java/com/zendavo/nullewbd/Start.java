package com.zendavo.nullewbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.RecyclerView;

import com.zendavo.nullewbd.activity.wifisetting.ApConfigThread;
import com.ht.vedio.Appdate;
import com.zendavo.nullewbd.net.ApiService;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.udp.websocket.MyWsManager;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.ApModule;
import com.zendavo.stub.server.CallServer;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 启动器：在 Robolectric 上按 Android 的方式启动本应用（MyApplication，然后清单里的启动 Activity），
 * 替身服务器（云端、网关、对讲）在 127.0.0.1 上运行，应用通过自己的“自定义服务器”设置连到它们。
 * 逐行读取步骤文件（-Dsteps=FILE）：
 *   tap ID|TEXT, long ID|TEXT, type ID TEXT, item ID N, seek ID N, back, wait SECONDS, screen
 * （视图取第一个显示着的；还没出现时等它。type - TEXT 输入最前窗口里第一个显示着的输入框）
 * （type 的 TEXT 写作 sms:PHONE 时，输入云端替身最近发给该号码的短信验证码）
 *   ring SN NAME：对讲替身向本机发起来电
 *   radio HOST TYPE LONG [CHANNELS]：网关替身的无线上出现一个待配对的子设备
 *   wifi SSID：手机连上这个 Wi-Fi（DHCP 网关为本机，网关热点模块的替身 ApModule 在本机 UDP 48899）
 *   online ID TYPE：云端替身认得一个已上线的 Wi-Fi 设备
 *   push TYPE DATA：推送替身（小米通道）送来一条 type/data 的通知，用户点开它
 * 每步之后打印变化：Activity 启动/结束、Toast、对话框。ID 是 R.id 的名字；有对话框时先作用于对话框。
 * 用法：mvn -q test -Dtest=Start -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    public static final int CLOUD_PORT = 8080;
    public static final int GATEWAY_PORT = 9655;
    public static final int CALL_PORT = 18000;
    /** 等一个条件（视图出现、列表有行、帧到达）的上限：慢而忙的机器也够用 */
    public static final long WAIT_BOUND_MS = 60_000;

    /**
     * requestCodes.get(i) belongs to stack.get(i); -1 marks an activity opened without a request,
     * which gets no result delivered.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private CloudServer cloud;
    private GatewayServer gateway;
    private CallServer calls;
    private SoundAir air;
    private ApModule apModule;
    /**
     * setOut can redirect all step and change output.
     */
    private PrintStream out = System.out;
    /**
     * Counts of entries in Robolectric's shown-toast and shown-dialog lists already printed, so
     * report prints each one once.
     */
    private int toastsSeen;
    private int dialogsSeen;
    /**
     * The popup last printed; a popup is printed again only when a different one is showing.
     */
    private PopupWindow popupSeen;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("steps");
        // Without a steps property, or with an empty one, the run only launches the app.
        List<String> steps = file == null || file.isEmpty()
                ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        launch();
        for (String line : steps) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("$ " + line);
            try {
                step(line);
            } catch (Throwable e) {
                // A failing step is printed with "! " and the script goes on with the next line.
                out.println("! " + e);
            }
        }
    }

    @After
    public void stopServers() {
        // Each part is stopped only if it was created, so a launch that failed midway still cleans
        // up. Client connections are dropped before their servers stop.
        if (calls != null) {
            MyWsManager.getInstance().disconnect();
            calls.stop();
        }
        if (gateway != null) {
            // 进程结束时网关连接随之关闭，不再重连到下一次运行的网关替身
            NettyClientManager.manager().disconnect(Constants.TCP_URL);
            gateway.stop();
        }
        if (apModule != null) {
            apModule.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
        if (air != null) {
            air.close();
        }
    }

    /** 启动替身服务器，保存自定义服务器设置，授予清单里的权限，再启动应用的启动 Activity。 */
    public void launch() throws Exception {
        newProcess();
        startServers();
        // These settings are saved before startApp, so the first activity already reads the custom
        // host.
        SP_Utils.saveString(Constants.CURRENT_SELECT_HOST, "1");
        SP_Utils.saveString(Constants.CUSTOM_HOST, "127.0.0.1");
        startApp();
    }

    /** 新进程里没有旧的单例和共享列表：清掉同一 JVM 里前一次运行（或重启前的进程）留下的 */
    private static void newProcess() throws ReflectiveOperationException {
        // 新进程里没有旧的单例：清掉同一 JVM 里前一次运行留下的 ApiService
        Field api = ApiService.class.getDeclaredField("mApiService");
        api.setAccessible(true);
        api.set(null, null);
        for (String name : new String[]{"wsManager", "myWsManager"}) {
            Field f = MyWsManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // 应用级共享列表也从空开始
        Appdate.AppModel.clear();
        Appdate.modelDevices.clear();
        Appdate.airDevices.clear();
        Appdate.groupControlModel.clear();
        Appdate.arrayList.clear();
    }

    /** 替身服务器：云端在 8080，网关在 9655，对讲信令与通讯录在 18000（应用按所选主机拼出这些端口） */
    public void startServers() {
        cloud = new CloudServer();
        cloud.start(CLOUD_PORT);
        // The gateway server is given the cloud server at construction.
        gateway = new GatewayServer(cloud);
        gateway.start(GATEWAY_PORT);
        calls = new CallServer();
        calls.start(CALL_PORT);
        // 手机喇叭放出的声音传到音箱替身的麦克风（声波配网）
        air = SoundAir.open();
        apModule = new ApModule();
        // Listens on the app's own ApConfigThread.PORT, so the app's hotspot configuration reaches
        // it.
        apModule.start(ApConfigThread.PORT);
    }

    /** 授予清单里的权限并启动应用的启动 Activity */
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission the manifest requests is granted up front, so no permission prompt has
        // to be handled by steps.
        shadowOf(app).grantPermissions(permissions);
        joinWifi(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1: the launcher is opened without a request, so no result goes back when it finishes.
        open(launcher, -1);
        // One second of settling lets the launcher's startup work and any activity it opens run
        // before the first step.
        settle(1);
    }

    /** 手机连着家里的 Wi-Fi "HomeWifi"（另有一个邻居的网络），声波配网和摄像头配网读它的名称和 BSSID */
    private static void joinWifi(Application app) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi");
        shadowOf(info).setBSSID("a4:56:02:3c:7d:e1");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                org.robolectric.shadows.ShadowScanResult.newInstance("HomeWifi", "a4:56:02:3c:7d:e1", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                org.robolectric.shadows.ShadowScanResult.newInstance("Neighbour", "a4:56:02:3c:11:e2", "[WPA2-PSK-CCMP][ESS]", -70, 2412)));
    }

    public CloudServer cloud() {
        return cloud;
    }

    public GatewayServer gateway() {
        return gateway;
    }

    public CallServer calls() {
        return calls;
    }

    public ApModule apModule() {
        return apModule;
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    /** 当前最前面的 Activity */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void step(String line) throws Exception {
        // At most three parts, so the third keeps its spaces: "type et_jd_password pw 123" gives
        // p[2] "pw 123".
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "tap":
                // rest passes everything after the verb, so a key with spaces, such as a visible
                // text, is matched whole.
                click(find(rest(line, 1)), false);
                break;
            case "long":
                click(find(rest(line, 1)), true);
                break;
            case "type":
                // Without text, the field is cleared. The "-" key targets the first shown input
                // field.
                String text = p.length > 2 ? p[2] : "";
                // sms:PHONE 代表云端替身最近发给该号码的验证码
                if (text.startsWith("sms:")) {
                    text = cloud.lastSmsCode(text.substring(4));
                }
                ((EditText) find(p[1])).setText(text);
                break;
            case "item":
                item(find(p[1]), Integer.parseInt(p[2]));
                break;
            case "drag":
                // drag splits the whole line, because it needs four arguments after the verb.
                String[] d = line.trim().split("\\s+");
                drag(find(d[1]), Integer.parseInt(d[2]), d[3], d[4]);
                break;
            case "seek":
                seek((SeekBar) find(p[1]), Integer.parseInt(p[2]));
                break;
            case "scroll":
                View list = find(p[1]);
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(Integer.parseInt(p[2]));
                } else {
                    ((AdapterView<?>) list).setSelection(Integer.parseInt(p[2]));
                }
                break;
            case "touch":
                // touch takes the view from p[1] and two fractions after it: "touch pad 0.5 0.25"
                // presses at half the width and a quarter of the height.
                String[] xy = rest(line, 2).split("\\s+");
                touch(find(p[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            case "wheel":
                wheel(find(p[1]), Integer.parseInt(p[2]));
                break;
            case "back":
                back();
                break;
            case "ring":
                // ring SN NAME：对讲替身以 SN（名为 NAME）向本机发起来电
                calls.ring(p[1], p.length > 2 ? p[2] : p[1]);
                break;
            case "radio":
                // radio HOST TYPE LONG [CHANNELS]：网关替身的无线上出现一个待配对的子设备（搜索时配上）
                String[] r = line.trim().split("\\s+");
                // A missing CHANNELS argument defaults to 1.
                gateway.putOnRadio(r[1], Integer.parseInt(r[2]), 0, r[3], r.length > 4 ? Integer.parseInt(r[4]) : 1);
                break;
            case "lan":
                // lan ID NAME：P2P 摄像头替身的局域网里有一台摄像头（局域网搜索添加时列出它）
                com.ipcamera.demo.BridgeService.putOnLan(p[1], p.length > 2 ? p[2] : p[1]);
                break;
            case "push":
                // push TYPE DATA：推送替身送来通知（角标加一），用户点开它
                Map<String, String> extra = new HashMap<>();
                extra.put("type", p[1]);
                extra.put("data", p.length > 2 ? p[2] : "{}");
                // The notification title is fixed, and its description is the whole step line.
                MiPushClient.notify(RuntimeEnvironment.getApplication(), "通知", line, extra, true);
                break;
            case "wifi":
                wifi(p[1]);
                break;
            case "online":
                // online ID TYPE：云端替身认得一个已上线的 Wi-Fi 设备（添加 Wi-Fi 设备时用它的编号）
                cloud.addWifiDeviceOnline(p[1], p[2]);
                break;
            case "host":
            case "device":
                // These steps only change server or process state, or wait themselves, so they
                // return without the 0.3 s settle below.
                seed(line.trim().split("\\s+"));
                return;
            case "message":
            case "airbox":
            case "apk":
            case "expire":
                // message is split into three so its TEXT keeps spaces; the others into at most
                // six.
                event(line.trim().split("\\s+", "message".equals(p[0]) ? 3 : 6));
                return;
            case "restart":
                restart();
                return;
            case "wait":
                settle(Double.parseDouble(p[1]));
                return;
            case "screen":
                screen();
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + p[0]);
        }
        // Ordinary UI steps are followed by 0.3 s of settling, so the changes they cause are
        // printed under the step.
        settle(0.3);
    }

    /** 手机连上名为 ssid 的 Wi-Fi；它的 DHCP 网关是本机（网关热点里 Wi-Fi 模块的替身 ApModule 在本机） */
    private static void wifi(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Only the SSID and DHCP gateway are set here; unlike joinWifi, no BSSID or scan results
        // are changed.
        dhcp.gateway = 0x0100007F;
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    /**
     * 云端替身里放网关或设备，如同它们已加到账号 PHONE 的家庭（登录后首页同步进本地表）：
     * host PHONE CODE NAME；device PHONE HOST TYPE SHORT LONG NAME
     */
    private void seed(String[] p) {
        // The family is looked up by the account's phone number.
        String family = cloud.familyIdOf(p[1]);
        if ("host".equals(p[0])) {
            cloud.addHost(family, p[2], p[3], "1");
        } else {
            // Arguments are reordered: "device P H T S L N" calls addDevice(family, null, H, N, T,
            // "0", S, L).
            cloud.addDevice(family, null, p[2], p[6], p[3], "0", p[4], p[5]);
        }
        out.println("> " + String.join(" ", p));
    }

    private static String rest(String line, int words) {
        // Example: rest("tap Save all", 1) is "Save all"; with too few words it returns "".
        String[] p = line.trim().split("\\s+", words + 1);
        return p.length > words ? p[words] : "";
    }

    /** 空转主线程若干秒（后台线程同时运行），并处理 Activity 的启动、结束与结果。 */
    public void settle(double seconds) {
        // The end is wall-clock time, and do-while gives even settle(0) one full pass.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Each pass advances the paused main looper by 50 ms of looper time, then opens or
            // finishes activities and prints changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            report();
            try {
                // The real sleep gives background threads and servers time to post their work
                // before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private void follow() {
        // Repeats until a pass changes nothing, because opening or finishing one activity can
        // start or finish another.
        boolean changed = true;
        while (changed) {
            changed = false;
            // Only the front activity's started intents are taken, one per pass.
            ShadowActivity.IntentForResult next = front() == null ? null
                    : shadowOf(front()).getNextStartedActivityForResult();
            if (next != null) {
                Intent intent = next.intent;
                // An intent without a component targets another app and is answered by outsideApp
                // instead of being opened.
                if (intent.getComponent() == null) {
                    outsideApp(intent, next.requestCode);
                } else {
                    open(intent, next.requestCode);
                }
                changed = true;
            }
            // Scans from the top and finishes one activity per pass, then rescans after the
            // indices shift.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
            // Idling after each pass runs the lifecycle work that was just posted before the next
            // check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            // 清单里的 activity-alias 打开它的 targetActivity
            String name = intent.getComponent().getClassName();
            try {
                // An activity-alias has a targetActivity, and that class is the one built.
                String target = RuntimeEnvironment.getApplication().getPackageManager()
                        .getActivityInfo(intent.getComponent(), 0).targetActivity;
                name = target != null ? target : name;
            } catch (PackageManager.NameNotFoundException e) {
                // 不在清单里：按类名找
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // The previous top is only paused, not stopped; a top that is already finishing is
            // left to finish.
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (!top.get().isFinishing()) {
                    top.pause();
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // The controller and its request code are pushed before setup, so an activity started
            // from onCreate sees this one as front.
            stack.add(c);
            requestCodes.add(requestCode);
            out.println("> started " + cls.getSimpleName());
            // setup runs create, start, resume and makes the activity visible.
            c.setup();
        } catch (ClassNotFoundException e) {
            // An unknown class is only printed; nothing is pushed, so the stack stays as it was.
            out.println("> no such activity: " + intent.getComponent().getClassName());
        }
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Activity a = c.get();
        out.println("< finished " + a.getClass().getSimpleName());
        try {
            // An activity that already destroyed itself skips its lifecycle calls, and a failure
            // during teardown is printed without stopping.
            if (!a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        } catch (RuntimeException e) {
            out.println("! " + e);
        }
        // Results and resume apply only when the removed activity was the top and something lies
        // below it.
        if (i > 0 && i == stack.size()) {
            ActivityController<? extends Activity> below = stack.get(i - 1);
            // Only an activity opened with a request code returns its result code and intent to
            // the one below.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(a);
                shadowOf(below.get()).receiveResult(a.getIntent(),
                        shadow.getResultCode(), shadow.getResultIntent());
                out.println("< result " + shadow.getResultCode() + " to " + below.get().getClass().getSimpleName());
            }
            // An activity below that is itself finishing is not resumed, and the next follow pass
            // finishes it too.
            if (!below.get().isFinishing()) {
                below.resume();
            }
        }
    }

    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            // A toast with a custom view is printed by its visible texts; otherwise by its own
            // text.
            out.println("toast: " + (t.getView() != null ? texts(t.getView()) : textOf(t)));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            // Dialogs are printed with all visible texts of their window.
            out.println("dialog: " + d.getClass().getSimpleName() + " " + texts(d.getWindow().getDecorView()));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup is printed once, while it is showing.
        if (popup != null && popup != popupSeen && popup.isShowing()) {
            popupSeen = popup;
            out.println("popup: " + texts(popup.getContentView()));
        }
    }

    /** 这个 Toast 自己的文字（而不是最后一个 Toast 的） */
    public static String textOf(Toast t) {
        try {
            // Reads the text field kept by ShadowToast; any reflection failure becomes
            // IllegalStateException.
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            return (String) f.get(shadowOf(t));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 网关替身收到的下一帧这一类的帧（主线程照常运转），至多 WAIT_BOUND_MS */
    public GatewayServer.Frame frame(int type) {
        GatewayServer.Frame[] f = new GatewayServer.Frame[1];
        org.junit.Assert.assertTrue("no frame 0x" + Integer.toHexString(type), waitFor(() -> {
            try {
                // The short-circuit keeps the frame already found: waitFor checks the condition
                // once more after its loop, and another awaitFrame call with no wait would take a
                // second frame.
                return f[0] != null || (f[0] = gateway.awaitFrame(type, 0)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
        return f[0];
    }

    /** 空转主线程直到条件成立，至多 WAIT_BOUND_MS；返回条件最后的值 */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_BOUND_MS;
        // Each round is at least one settle pass, so the app keeps running while the condition is
        // polled.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(0.1);
        }
        return condition.getAsBoolean();
    }

    /** 最前面的窗口的根视图：正在显示的对话框、弹出菜单，否则最前面的 Activity。 */
    private View root() {
        // The front window is the showing dialog first, then a showing popup, then the front
        // activity.
        Dialog d = frontDialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return front().getWindow().getDecorView();
    }

    /** 正在显示、且属于最前面 Activity 的对话框（已结束的 Activity 的窗口随之消失） */
    private Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            Context c = d.getContext();
            // Unwraps ContextWrapper layers until an Activity is found, so a dialog built on a
            // themed wrapper still maps to its activity.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // A dialog whose context is no activity counts as belonging to any front activity.
            if (d.isShowing() && (!(c instanceof Activity) || c == front())) {
                return d;
            }
        }
        return null;
    }

    /** 按 R.id 名字或可见文字找显示着的视图（窗口或列表还在出现时等它，至多 WAIT_BOUND_MS） */
    public View find(String key) {
        View[] found = new View[1];
        // The view found by the last check is kept, so no search is needed after the wait.
        waitFor(() -> (found[0] = findShown(key)) != null);
        if (found[0] == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return found[0];
    }

    /** 现在是否显示着这个视图（不等） */
    public boolean shown(String key) {
        return findShown(key) != null;
    }

    private View findShown(String key) {
        if (front() == null) {
            return null;
        }
        View root = root();
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no id has this name, and then the key is matched another
        // way.
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        // 带这个 id 的（同 id 的隐藏视图，如未选中格子的删除叉，不算）；@DRAWABLE 为显示着这张图的 ImageView，
        // 如编辑模式里没有 id 的删除叉；"-" 为输入框，如对话框里没有 id 的（type - TEXT）；否则为这段文字
        int drawable = key.startsWith("@") ? app.getResources()
                .getIdentifier(key.substring(1), "drawable", app.getPackageName()) : 0;
        // An id name wins. Example: "bt_jd_led" matches by id, while "保存" has no such id and is
        // matched by its trimmed text.
        View v = id != 0 ? firstShown(root, x -> x.getId() == id) : null;
        if (v == null) {
            // Keys starting with @ match an ImageView by drawable resource, "-" matches any
            // EditText, and any other key must equal a TextView's trimmed text exactly.
            v = firstShown(root, key.startsWith("@")
                    ? x -> x instanceof ImageView && ((ImageView) x).getDrawable() != null
                            && shadowOf(((ImageView) x).getDrawable()).getCreatedFromResId() == drawable
                    : "-".equals(key) ? x -> x instanceof EditText
                    : x -> x instanceof TextView && key.equals(String.valueOf(((TextView) x).getText()).trim()));
        }
        return v;
    }

    /** 树里第一个显示着的（它和上层都可见）、合乎条件的视图 */
    private static View firstShown(View v, java.util.function.Predicate<View> wanted) {
        // An invisible or gone view hides its whole subtree, so only views shown down the chain
        // count.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first, parent before children, so the first match in layout order wins.
        if (wanted.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View v, boolean longClick) {
        View target = v;
        // Walks up to the nearest clickable ancestor, so tapping a label inside a clickable row
        // clicks the row. When none is clickable, the walk stops at the topmost view.
        while (target != null && !(longClick ? target.isLongClickable() : target.isClickable())
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null) {
            target = v;
        }
        if (longClick) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    private void item(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            // Waits for the adapter to hold row n, which covers lists still loading.
            if (!waitFor(() -> av.getCount() > n)) {
                throw new IllegalArgumentException("row " + n + " not shown");
            }
            // Children are indexed from the first visible position: n 5 with first visible 3 is
            // child 2, so row n must be on screen.
            View child = av.getChildAt(n - av.getFirstVisiblePosition());
            av.performItemClick(child, n, av.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            // 不在屏上的行先滚到它；列表还在加载时等它出现（至多 WAIT_BOUND_MS）
            long end = System.currentTimeMillis() + WAIT_BOUND_MS;
            // Scrolls and settles until the holder for row n is bound, or the bound passes.
            while (h == null && System.currentTimeMillis() < end) {
                rv.scrollToPosition(n);
                settle(0.1);
                h = rv.findViewHolderForAdapterPosition(n);
            }
            if (h == null) {
                throw new IllegalArgumentException("row " + n + " not shown");
            }
            h.itemView.performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    /** 手指按下再抬起于视图内 (X, Y)，以视图宽高的比例计（0 到 1） */
    private static void touch(View v, float x, float y) {
        // Fractions become pixels: width 200 and x 0.5 give 100.
        x *= v.getWidth();
        y *= v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after touching down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** 手指点在滚轮中心下方第 N 行（负数为上方），如同选中那一行 */
    private static void wheel(View wheel, int rows) throws Exception {
        // Reads a private field named itemHeight, declared on the view's own class and holding a
        // Float.
        Field f = wheel.getClass().getDeclaredField("itemHeight");
        f.setAccessible(true);
        // Example: height 300, itemHeight 40 and rows 2 give y = 150 + 80 = 230; x is always 10.
        float y = wheel.getHeight() / 2f + rows * (Float) f.get(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * 本机之外的应用（相机、相册、裁剪）的替身：相机与裁剪把一张纯色图写到 EXTRA_OUTPUT，
     * 相册选出一张纯色图，再把 RESULT_OK 交回发起的 Activity；其余意图只打印出来。
     */
    private void outsideApp(Intent intent, int requestCode) {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        try {
            // With EXTRA_OUTPUT, the image goes to that Uri and no data intent is returned, as a
            // camera or crop app would do.
            if (output != null) {
                writeImage(front().getContentResolver().openOutputStream(output));
            } else if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                // A picked image is written into the app's cache directory and returned as a file
                // Uri in the data intent.
                File picked = new File(front().getCacheDir(), "picked.png");
                writeImage(new FileOutputStream(picked));
                data = new Intent().setData(Uri.fromFile(picked));
            } else {
                // Other intents get no result, so the activity that sent them keeps waiting.
                out.println("> intent not handled: " + intent);
                return;
            }
        } catch (IOException e) {
            out.println("! " + e);
            return;
        }
        out.println("> outside app answered: " + intent.getAction());
        // RESULT_OK is delivered to the front activity, which matches it to its recorded request
        // by intent.
        shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, data);
    }

    private static void writeImage(OutputStream os) throws IOException {
        try (OutputStream o = os) {
            // Writes a solid-colour 8 × 8 PNG; try-with-resources closes the stream the caller
            // opened.
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF3F7FBF);
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void seek(SeekBar bar, int n) throws Exception {
        // The private listener field is read so the callbacks of a user drag can be called by
        // hand.
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener) f.get(bar);
        if (l != null) {
            // Calls start, change and stop in the order a user drag produces them, with fromUser
            // set to true.
            l.onStartTrackingTouch(bar);
        }
        bar.setProgress(n);
        if (l != null) {
            l.onProgressChanged(bar, n, true);
            l.onStopTrackingTouch(bar);
        }
    }

    private void back() {
        Dialog d = frontDialog();
        if (d != null) {
            // Back goes to a showing dialog first, then dismisses a showing popup, and only then
            // reaches the activity.
            d.onBackPressed();
            return;
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        front().onBackPressed();
    }

    /** 打印最前面的窗口与其中每个可见视图 */
    public void screen() {
        Dialog d = frontDialog();
        // The header names the front activity and, if one is showing, its dialog; the tree dumped
        // is the front window.
        out.println("screen: " + front().getClass().getSimpleName()
                + (d != null ? " / dialog " + d.getClass().getSimpleName() : ""));
        dump(root(), 1);
    }

    private void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        String name = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry name throw here and are printed as numbers.
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(v.getId());
            }
        }
        sb.append(v.getClass().getSimpleName());
        if (!name.isEmpty()) {
            sb.append(" #").append(name);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        boolean leaf = !(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0;
        // A view is printed if it has an id name, is a TextView, or is a clickable leaf. Children
        // are walked either way, so a silent container still shows its children.
        if (!name.isEmpty() || v instanceof TextView || leaf && v.isClickable()) {
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // Null or hidden views add nothing, and each visible non-empty text is quoted in layout
        // order.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('"').append(((TextView) v).getText()).append("\" ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /**
     * 外面发生、作业等着的事，经云端替身的设置方法：message PHONE TEXT（账号当前家庭的一条消息，
     * 未读）；airbox ID PM25 TEMP HUMIDITY CH2O（空气盒子格子以 device_id=ID 取到的读数）；
     * apk VERSION（检查更新给出的新版本，安装包由云端替身提供）；expire access|refresh PHONE
     * （账号的访问令牌或刷新令牌失效）
     */
    private void event(String[] p) {
        switch (p[0]) {
            case "message":
                java.time.LocalDateTime now = java.time.LocalDateTime.now();
                // The message is stamped with the local date and two-digit time: 9:05 gives
                // "09:05".
                cloud.addMessage(cloud.familyIdOf(p[1]), now.toLocalDate().toString(),
                        String.format("%02d:%02d", now.getHour(), now.getMinute()), p[2]);
                break;
            case "airbox":
                cloud.setAirBox(p[1], Double.parseDouble(p[2]), Double.parseDouble(p[3]),
                        Double.parseDouble(p[4]), Double.parseDouble(p[5]));
                break;
            case "apk":
                cloud.offerApk(p[1], null);
                break;
            default:
                // expire accepts only "access" or "refresh"; anything else is rejected with the
                // usage text.
                if ("access".equals(p[1])) {
                    cloud.expireAccessToken(p[2]);
                } else if ("refresh".equals(p[1])) {
                    cloud.expireRefreshToken(p[2]);
                } else {
                    throw new IllegalArgumentException("expire access|refresh PHONE");
                }
        }
        out.println("> " + String.join(" ", p));
    }

    /**
     * 应用的进程结束再启动：界面销毁，网关与对讲信令连接关闭，进程内的单例与共享列表清空（如
     * launch），数据库关闭；SharedPreferences、数据库文件、手机的 Wi-Fi 与替身服务器的状态都留着，
     * 然后启动器 Activity 重新启动。Application 对象不能重建：MyApplication.onCreate 不再运行；
     * 旧进程的后台线程和已排进主线程的消息（主线程只有一个）也不会消失。
     */
    private void restart() throws Exception {
        // Activities are destroyed from the top down. A failing teardown is printed and the rest
        // still go.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
        }
        stack.clear();
        requestCodes.clear();
        MyWsManager.getInstance().disconnect();
        NettyClientManager.manager().disconnect(Constants.TCP_URL);
        newProcess();
        // The database is closed after newProcess, so the next access opens it again from the same
        // file.
        org.litepal.tablemanager.Connector.getDatabase().close();
        Application app = RuntimeEnvironment.getApplication();
        // Started-activity intents recorded before the restart are dropped, so follow does not
        // open them in the new run.
        shadowOf(app).clearNextStartedActivities();
        out.println("> process ended");
        // The launcher is opened with no request code, as at the first start.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(1);
    }

    /**
     * drag ID N DX DY：手指按住列表 ID 的第 N 行，按到长按（ItemTouchHelper 的长按拖动由此开始），
     * 再分小步移动 DX、DY 后抬起。DX、DY 以这一行的宽、高计（1 即一格、一行；可带小数），
     * 写作 250px 则为像素；负数向左、向上。事件经窗口的根视图层层分发，每个事件之后主线程空转，
     * 由应用自己的触摸处理（ItemTouchHelper 和它的回调、视图的长按）完成其余的事。
     */
    private void drag(View list, int n, String dx, String dy) {
        View row = row(list, n);
        View root = root();
        int[] at = new int[2];
        int[] base = new int[2];
        row.getLocationInWindow(at);
        root.getLocationInWindow(base);
        // Starts at the row's centre in root coordinates. Example: a 1080 × 120 row at window y
        // 300 with the root at 0 gives (540, 360); dy "2" moves it to y 600.
        float x = at[0] - base[0] + row.getWidth() / 2f;
        float y = at[1] - base[1] + row.getHeight() / 2f;
        float toX = x + distance(dx, row.getWidth());
        float toY = y + distance(dy, row.getHeight());
        // 拖动中的帧按屏幕的节拍（16 ms）一帧帧来：拖到边上时 ItemTouchHelper 每帧再排一次滚动，
        // 立即执行的帧会让主线程永远空转不完
        boolean paused = org.robolectric.shadows.ShadowChoreographer.isPaused();
        Duration delay = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        // Frames are held to a 16 ms beat for the drag. The caller's choreographer settings are
        // restored in finally, even if a step throws.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        try {
            long down = SystemClock.uptimeMillis();
            press(root, down, MotionEvent.ACTION_DOWN, x, y);
            // Holding in 50 ms frames until 100 ms past the long-press timeout starts the long
            // press.
            for (long held = 0; held < android.view.ViewConfiguration.getLongPressTimeout() + 100; held += 50) {
                frame(list);
            }
            // 每步至多四分之一行，换位时 ItemTouchHelper 逐格找到落点
            int moves = (int) Math.max(4, Math.ceil(4 * Math.max(Math.abs(toX - x) / Math.max(1, row.getWidth()),
                    Math.abs(toY - y) / Math.max(1, row.getHeight()))));
            // Example: moving 240 px on a 120 px row gives max(4, ceil(4 × 2)) = 8 moves of 30 px;
            // a short move still uses 4.
            for (int i = 1; i <= moves; i++) {
                press(root, down, MotionEvent.ACTION_MOVE, x + (toX - x) * i / moves, y + (toY - y) * i / moves);
                frame(list);
            }
            // The finger lifts exactly at the target point.
            press(root, down, MotionEvent.ACTION_UP, toX, toY);
            // 放下的动画（其后才有 clearView）播完，再画一帧收掉它
            for (int i = 0; i < 8; i++) {
                frame(list);
            }
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setFrameDelay(delay);
            org.robolectric.shadows.ShadowChoreographer.setPaused(paused);
        }
    }

    /**
     * 一帧：主线程空转 50 ms，再把列表画一遍。Robolectric 不画窗口，而 ItemTouchHelper 在画的时候
     * （onDrawOver）才收掉放下后播完的动画；不收的话，下一次按在同一处时它会拿起那个已离开列表的旧行。
     */
    private void frame(View list) {
        // settle(0) is a single pass of 50 ms looper time.
        settle(0);
        // A list with no size is not drawn, since a zero-sized bitmap cannot be created.
        if (list.getWidth() > 0 && list.getHeight() > 0) {
            list.draw(new android.graphics.Canvas(
                    Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** 列表的第 n 行（还没出现时滚到它、等它，至多 WAIT_BOUND_MS） */
    private View row(View list, int n) {
        View[] row = new View[1];
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // Each check scrolls toward row n until its holder is bound.
            waitFor(() -> {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
                if (h == null) {
                    rv.scrollToPosition(n);
                }
                return (row[0] = h == null ? null : h.itemView) != null;
            });
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            waitFor(() -> {
                // An AdapterView is moved with setSelection only when row n exists but is off
                // screen.
                if (av.getCount() > n && (n < av.getFirstVisiblePosition() || n > av.getLastVisiblePosition())) {
                    av.setSelection(n);
                }
                return av.getCount() > n && (row[0] = av.getChildAt(n - av.getFirstVisiblePosition())) != null;
            });
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
        if (row[0] == null) {
            throw new IllegalArgumentException("row " + n + " not shown");
        }
        return row[0];
    }

    /** 拖动的距离：像素（250px），或以行的宽高计的倍数 */
    private static float distance(String d, int size) {
        // "250px" gives 250 pixels; "1.5" with a 120 px row gives 180; a leading minus reverses
        // the direction.
        return d.endsWith("px") ? Float.parseFloat(d.substring(0, d.length() - 2)) : Float.parseFloat(d) * size;
    }

    /** 一个触摸事件，从窗口的根视图分发下去（同一次按下的 downTime） */
    private static void press(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Every event of one gesture shares the down time and is marked as coming from a
        // touchscreen.
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        // Each event is recycled right after dispatch, since the views have already handled it.
        e.recycle();
    }
}
