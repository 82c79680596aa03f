/*
 * Checks which screen a tapped push opens for each vendor channel. vivo is driven with params
 * through PushClient.notify, Huawei with a JSON array through HuaweiPush.notify, and the OPPO
 * notification activity is built directly. The looper runs PAUSED, and receivers start their
 * screen on a timer thread about a second after the tap. So startedAll idles the main looper and
 * polls Robolectric's started-activity queue for up to Start.WAIT_BOUND_MS, and screen resolves a
 * component through the manifest and asserts it belongs to this app. The last channel test swaps
 * Build.MANUFACTURER so that ZendavoPushManager picks each channel in turn.
 */
package com.zendavo.nullewbd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import android.os.Build;

import com.huawei.hms.support.api.push.HuaweiPush;
import com.vivo.push.PushClient;
import com.zendavo.msgpush.ZendavoPushManager;
import com.zendavo.msgpush.interf.ZendavoPushRevicer;
import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.activity.user.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.Map;

/**
 * 点开通知后按 type 选界面：各厂商通道的 type/data 解析，目标都在本应用里。
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushRoutingTest {

    /**
     * The shared application whose started-activity queue every helper drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * 通知点开后约 1 秒，接收器在计时器线程上启动的界面（按启动先后）：等到有 count 个（至多
     * Start.WAIT_BOUND_MS）；count 为 0 时看 1.5 秒里没有界面启动
     */
    private List<Intent> startedAll(int count) throws InterruptedException {
        // Idling first runs anything already queued on the paused main looper. When count is 0,
        // await returns at once after the 1.5 s sleep with whatever started, which the caller
        // expects to be empty.
        shadowOf(Looper.getMainLooper()).idle();
        if (count == 0) {
            Thread.sleep(1500);
        }
        List<Intent> intents = new ArrayList<>();
        await(() -> {
            List<Intent> newest = new ArrayList<>();
            // Each pass drains the queue, which hands out the most recent intent first. Inserting
            // at index 0 puts the batch back in start order before it is appended after earlier
            // passes.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                newest.add(0, i);
            }
            intents.addAll(newest);
            // Compares the total collected so far, not just this pass, against count.
            return intents.size() >= count;
        });
        return intents;
    }

    /** 等计时器线程上的事发生，至多 Start.WAIT_BOUND_MS；返回条件最后的值 */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, and the condition is evaluated once more after the loop. A condition
        // that turns true right at the deadline still counts as met.
        long end = System.currentTimeMillis() + Start.WAIT_BOUND_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private Intent started() throws InterruptedException {
        List<Intent> intents = startedAll(1);
        // Exactly one screen may start; a second start from the same tap fails here.
        assertEquals(1, intents.size());
        return intents.get(0);
    }

    /** 界面在本应用的清单里解析成的 Activity */
    private String screen(Intent intent) throws PackageManager.NameNotFoundException {
        assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
        // For an activity-alias the manifest gives a targetActivity, which is returned instead of
        // the alias's class name.
        String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        return target != null ? target : intent.getComponent().getClassName();
    }

    private void vivo(String type, String data) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("data", data);
        // Passes the type and data the way a vivo notification delivers them, with notification id
        // 1.
        PushClient.notify(app, 1, params);
    }

    @Test
    public void everyTypeOpensAScreenOfThisApp() throws Exception {
        // Sends types 0 to 22, 23 taps, all with data carrying classID and id, so types that read
        // those fields can proceed.
        for (int type = 0; type <= 22; type++) {
            vivo(String.valueOf(type), "{\"classID\":\"c1\",\"id\":\"7\"}");
        }
        List<String> screens = new ArrayList<>();
        for (Intent intent : startedAll(23)) {
            // 类型 10 没有指定界面
            screens.add(intent.getComponent() == null ? "none" : screen(intent));
        }
        assertEquals(23, screens.size());
        // 1 tap with no target, plus 1 to MainActivity, plus 21 to MessageActivity, gives the 23
        // taps sent.
        assertEquals(1, Collections.frequency(screens, "none"));
        // 未列出的类型进首页，其余进消息列表
        assertEquals(1, Collections.frequency(screens, MainActivity.class.getName()));
        assertEquals(21, Collections.frequency(screens, MessageActivity.class.getName()));
    }

    @Test
    public void huaweiReadsTheFirstEntryAndTakesTheIdOfType20FromIt() throws Exception {
        // Only the first array entry is used. For type 20 the id "9" comes from the entry itself,
        // not from its data string.
        HuaweiPush.notify(app, "[{\"type\":\"20\",\"id\":\"9\",\"data\":\"{}\"},{\"type\":\"0\"}]", 3);
        Intent intent = started();
        // The target class sits outside this app's package, so the check is on the class name
        // rather than through screen().
        assertEquals("com.zendavo.commonedition.ui.news.detail.ProgramWebActivity", intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("instructionId"));

        // For type 11, classID is read from inside the escaped JSON data string and handed on
        // under the extra "classId".
        HuaweiPush.notify(app, "[{\"type\":\"11\",\"data\":\"{\\\"classID\\\":\\\"c2\\\"}\"}]", 3);
        assertEquals("c2", started().getStringExtra("classId"));

        // vivo 从 data 里取 type 20 的 id
        vivo("20", "{\"id\":\"7\"}");
        assertEquals("7", started().getStringExtra("instructionId"));
    }

    @Test
    public void dataIsReadOnlyByTheTypesThatNeedIt() throws Exception {
        // 类型 0 不读 data：data 不是 JSON 对象也打开它的界面
        HuaweiPush.notify(app, "[{\"type\":\"0\",\"data\":\"x\"}]", 3);
        vivo("0", "x");
        // Data "x" on type 0 reaches both Huawei and vivo, and each tap still starts a screen.
        assertEquals(2, startedAll(2).size());
        // 缺少类型 11 需要的 classID
        vivo("11", "{}");
        // Type 11 with no classID in its data must start nothing within the 1.5 s window.
        assertTrue(startedAll(0).isEmpty());
    }

    @Test
    public void theChannelIsChosenByManufacturerAndItsTokenHandedOn() throws Exception {
        // 应用启动时自己的注册先送完
        shadowOf(Looper.getMainLooper()).idle();
        // A LinkedHashSet keeps the first-seen order and drops repeats, so vivo's regId delivered
        // twice counts once.
        Set<String> tokens = new LinkedHashSet<>();
        ZendavoPushRevicer revicer = new ZendavoPushRevicer() {
            public void onMsg(String msg) {
            }

            public void onToken(String token) {
                tokens.add(token);
            }

            public void onBadge(int bager) {
            }
        };
        // MANUFACTURER is static, so it is saved here and restored after the loop to keep later
        // tests on the real value.
        String original = Build.MANUFACTURER;
        for (String maker : new String[]{"HUAWEI", "OPPO", "vivo", "Xiaomi"}) {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            ZendavoPushManager.getInstance().initZendavoPushMsg(app, revicer);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", original);
        // vivo 的 regId 由开通回调和接收器各交一次
        assertEquals("[hw, oppo, vivo, mi]", tokens.stream().map(t -> t.replaceAll("[0-9a-f]{5,}$", ""))
                .collect(Collectors.toList()).toString());
    }

    @Test
    public void oppoNotificationActivityOpensTheTypedScreenAndCloses() throws Exception {
        // Type 5 with an empty JSON object is the case that opens the message list titled "我的请假".
        Intent tap = new Intent(app, OPPOPushMessageActivity.class).putExtra("type", "5").putExtra("data", "{}");
        OPPOPushMessageActivity activity = Robolectric.buildActivity(OPPOPushMessageActivity.class, tap).setup().get();
        Intent intent = started();
        assertEquals(MessageActivity.class.getName(), screen(intent));
        assertEquals("我的请假", intent.getStringExtra("title"));
        // The activity finishes after handing on the intent, so isFinishing is polled rather than
        // read once.
        assertTrue(await(activity::isFinishing));
    }

    @Test
    public void oppoNotificationActivityClosesWhenItsDataIsNoJsonObject() {
        Intent tap = new Intent(app, OPPOPushMessageActivity.class).putExtra("type", "11").putExtra("data", "x");
        // Type 11 with data that is not a JSON object makes the activity finish by the end of
        // setup, and no screen is started.
        assertTrue(Robolectric.buildActivity(OPPOPushMessageActivity.class, tap).setup().get().isFinishing());
    }
}
