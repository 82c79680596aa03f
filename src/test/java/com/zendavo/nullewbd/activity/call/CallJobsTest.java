/*
 * Drives the whole app through Start. setUp logs a fresh cloud account in through the login
 * screen, then waits for the main screen and a saved token. Each test then works the call screens
 * and reads the frames the call server recorded, fetched by type with calls.sent. Views are found
 * by resource name in whichever activity is in front, and waitFor polls conditions so asynchronous
 * signalling and UI updates can settle. Incoming calls are started from the server side with ring
 * and ended with hangUp, and the server's records list holds each call's stored status and
 * duration.
 */
package com.zendavo.nullewbd.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.udp.websocket.MyWsManager;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 可视对讲的各项工作：登录进首页（首页打开信令连接并注册），呼叫服务替身在本机 18000 端口。
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private final Start app = new Start();
    private CallServer calls;
    private String usercode;

    @Before
    public void setUp() throws Exception {
        // Clearing the token first means the later wait for a non-empty token proves this login
        // saved one, not a value left over from an earlier run.
        SP_Utils.saveString("token", "");
        app.setOut(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        app.launch();
        calls = app.calls();
        // usercode is the account's id on the call side; REGISTER, CALL and rejection HANGUP
        // frames are checked against it.
        usercode = app.cloud().addAccount("13900000031", "pw31").usercode;
        steps("type login_number 13900000031", "type login_paw pw31", "tap login_but");
        assertTrue(frontIs(MainActivity.class));
        assertTrue(waitFor(() -> !SP_Utils.getString("token", "").isEmpty()));
    }

    @After
    public void tearDown() throws Exception {
        app.stopServers();
    }


    private void steps(String... lines) throws Exception {
        for (String line : lines) {
            app.step(line);
        }
    }

    private boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    private boolean frontIs(Class<?> cls) {
        return waitFor(() -> cls.isInstance(app.front()));
    }

    /** 最前面 Activity 里的视图（加载对话框显示时也能取到） */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        // When the front activity has no view of that name the result is null. The helpers below
        // turn that into an empty string or -1, so a waitFor condition stays false instead of
        // throwing.
        Activity a = app.front();
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private String text(String id) {
        TextView v = view(id);
        return v == null ? "" : v.getText().toString();
    }

    private int rows(String id) {
        RecyclerView v = view(id);
        return v == null ? -1 : v.getAdapter().getItemCount();
    }

    private int children(String id) {
        ViewGroup v = view(id);
        return v == null ? -1 : v.getChildCount();
    }

    /** 通讯录（尚无界面入口时从首页打开） */
    private void openContacts() throws Exception {
        // Started from whatever screen is in front; four rows means the contact list has loaded,
        // matching the four contacts the next test looks for.
        app.front().startActivity(new Intent(app.front(), CallListActivity.class));
        assertTrue(frontIs(CallListActivity.class));
        assertTrue(waitFor(() -> rows("recycler") == 4));
    }

    @Test
    public void registerSendsTheUserAndSavesTheToken() {
        // REGISTER is sent while setUp waits for the main screen, so its frame is already recorded
        // when the test body runs.
        JsonObject reg = calls.sent("REGISTER").get(0);
        assertEquals(usercode, reg.get("deviceId").getAsString());
        assertEquals("SECRETARY", reg.get("userType").getAsString());
        assertEquals("token-" + usercode, SP_Utils.getString("token", ""));
    }

    @Test
    public void contactsAreListedByRole() throws Exception {
        openContacts();
        app.find("管理中心值班室");
        app.find("东门门卫");
        app.find("王秘书");
        app.find("李主任");
    }

    @Test
    public void callHistoryPagesAndRefreshes() throws Exception {
        // Twenty-five records are five more than the twenty rows of the first load, so a second
        // page must follow.
        for (int i = 0; i < 25; i++) {
            addRecord("记录" + i);
        }
        openContacts();
        steps("tap callRecord");
        assertTrue(frontIs(CallRecordActivity.class));
        assertTrue(waitFor(() -> rows("groupRecycler") == 20));
        app.find("记录24");

        RecyclerView list = view("groupRecycler");
        // Scrolling to position 19, the last row of the first page, loads the next page and brings
        // the count to 25.
        list.smoothScrollToPosition(19);
        assertTrue(waitFor(() -> rows("groupRecycler") == 25));

        // 下拉刷新从第 1 页重新载入
        addRecord("新记录");
        // The count falling back to 20 shows the later page was dropped rather than kept, and the
        // record added just before is found at the top.
        swipeRefresh();
        assertTrue(waitFor(() -> rows("groupRecycler") == 20));
        list.scrollToPosition(0);
        app.find("新记录");
    }

    private void addRecord(String name) {
        CallServer.Record r = new CallServer.Record();
        r.id = name;
        r.deviceCode = usercode;
        r.nickName = name;
        r.type = 1;
        r.createTime = "2026-01-01 08:00:00";
        calls.records.add(r);
    }

    private void swipeRefresh() throws Exception {
        // Starts the refresh by calling the layout's private listener through reflection instead
        // of performing a pull gesture, so it depends on the support library's field name
        // mListener.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view("swipe"))).onRefresh();
    }

    @Test
    public void callAnsweredThenHungUp() throws Exception {
        openContacts();
        steps("tap 管理中心值班室");
        assertTrue(frontIs(VideoCallActivity.class));
        // The status line shows the calling text before any answer. The server then answers this
        // contact, which switches the text and adds the remote view to layoutVideo.
        assertTrue(waitFor(() -> calls.sent("CALL").size() == 1));
        JsonObject call = calls.sent("CALL").get(0);
        assertEquals("M0001", call.get("beCallUser").getAsString());
        assertEquals("MANAGER", call.get("beCallUserType").getAsString());
        assertEquals(usercode, call.get("callUser").getAsString());
        assertEquals("正在呼叫管理中心值班室...", text("callStatus"));

        assertTrue(waitFor(() -> "正在通话中".equals(text("callStatus"))));
        assertTrue(waitFor(() -> children("layoutVideo") == 1));
        // 通话至少持续一秒
        app.settle(1.2);

        // The 1.2-second wait before hanging up makes the stored duration at least one second, so
        // callTime cannot be 00:00.
        steps("tap hangUp");
        assertTrue(waitFor(() -> calls.sent("HANGUP").size() == 1));
        JsonObject hangUp = calls.sent("HANGUP").get(0);
        // hangUpType is "1" here and "2" when an incoming call is rejected; recordId ties the
        // hang-up to the record the server created for this call.
        assertEquals("1", hangUp.get("hangUpType").getAsString());
        assertEquals(calls.records.get(0).id, hangUp.get("recordId").getAsString());
        assertTrue(frontIs(CallListActivity.class));
        assertEquals(1, calls.records.get(0).status);
        // 通话记录里是从接通到挂断的时长
        String callTime = calls.records.get(0).callTime;
        // callTime is two-digit minutes and seconds, for example 00:01 after the 1.2-second wait.
        assertTrue(callTime, callTime.matches("\\d\\d:\\d\\d") && !"00:00".equals(callTime));
    }

    @Test
    public void unansweredCallHangsUpAfter30Seconds() throws Exception {
        openContacts();
        steps("tap 东门门卫");
        assertTrue(waitFor(() -> calls.sent("CALL").size() == 1));
        // idleFor advances the main looper's clock 30 seconds without real waiting, which fires
        // the unanswered-call timeout posted there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(waitFor(() -> calls.sent("HANGUP").size() == 1));
        assertEquals("E0001", calls.sent("HANGUP").get(0).get("beCallUser").getAsString());
        assertEquals("对方无人接听,自动挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(frontIs(CallListActivity.class));
    }

    @Test
    public void callerHangingUpBeforeAnAnswerSendsOneHangUp() throws Exception {
        openContacts();
        steps("tap 东门门卫");
        assertTrue(waitFor(() -> calls.sent("CALL").size() == 1));
        steps("tap hangUp");
        assertTrue(frontIs(CallListActivity.class));
        // Advancing 30 seconds after the hang-up checks that the timeout was cancelled: a second
        // HANGUP would make the count 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.settle(1);
        assertEquals(1, calls.sent("HANGUP").size());
    }

    @Test
    public void callScreenClosedWithoutHangingUpReleasesTheCapture() throws Exception {
        openContacts();
        steps("tap 管理中心值班室");
        assertTrue(waitFor(() -> children("layoutVideoCapture") == 1));
        Activity call = app.front();
        call.finish();
        assertTrue(frontIs(CallListActivity.class));
        ViewGroup capture = call.findViewById(R.id.layoutVideoCapture);
        // An empty layoutVideoCapture shows the capture view was removed when the screen finished
        // without a hang-up.
        assertEquals(0, capture.getChildCount());
    }

    @Test
    public void audioGrantedOnAnsweringStartsCaptureAndRender() throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        // With RECORD_AUDIO denied, answering has to ask for it, and capture and render appear
        // only after the grant is delivered.
        shadowOf(a).denyPermissions(Manifest.permission.RECORD_AUDIO);
        calls.ring("D0001", "李主任");
        assertTrue(frontIs(VideoCallActivity.class));
        steps("tap jt");
        assertTrue(waitFor(() -> calls.sent("BECALL").size() == 1));
        app.settle(1);
        Activity call = app.front();
        ShadowActivity.PermissionsRequest request = shadowOf(call).getLastRequestedPermission();
        shadowOf(a).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not answer permission requests itself, so the result is delivered by
        // hand with the request code the activity last used.
        call.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(waitFor(() -> children("layoutVideoCapture") == 1 && children("layoutVideo") == 1));
    }

    @Test
    public void refusedCallCloses() throws Exception {
        openContacts();
        steps("tap 王秘书");
        assertTrue(waitFor(() -> calls.sent("CALL").size() == 1));
        // The server refuses this contact, so after the CALL the screen goes back to the contact
        // list.
        assertTrue(frontIs(CallListActivity.class));
    }

    @Test
    public void incomingCallAnsweredThenPeerHangsUp() throws Exception {
        // ring returns the id of the record created for the incoming call, later matched in BECALL
        // and used to end the call.
        String recordId = calls.ring("D0001", "李主任");
        assertTrue(frontIs(VideoCallActivity.class));
        assertEquals("李主任来电", text("title"));

        steps("tap jt");
        assertTrue(waitFor(() -> calls.sent("BECALL").size() == 1));
        JsonObject beCall = calls.sent("BECALL").get(0);
        assertEquals("1", beCall.get("status").getAsString());
        assertEquals("D0001", beCall.get("callUser").getAsString());
        assertEquals(recordId, beCall.get("recordId").getAsString());
        assertTrue(waitFor(() -> children("layoutVideo") == 1));

        calls.hangUp(recordId);
        // An answered incoming call returns to the main screen rather than the contact list, and
        // its record's status becomes 1.
        assertTrue(frontIs(MainActivity.class));
        assertEquals(1, calls.records.get(0).status);
    }

    @Test
    public void incomingCallRejected() throws Exception {
        String recordId = calls.ring("E0001", "东门门卫");
        assertTrue(frontIs(VideoCallActivity.class));

        steps("tap jj");
        assertTrue(waitFor(() -> calls.sent("HANGUP").size() == 1));
        JsonObject hangUp = calls.sent("HANGUP").get(0);
        assertEquals("2", hangUp.get("hangUpType").getAsString());
        assertEquals(usercode, hangUp.get("beCallUser").getAsString());
        assertEquals(recordId, hangUp.get("recordId").getAsString());
        assertTrue(frontIs(MainActivity.class));
        // A rejected call leaves the record's status at 0.
        assertEquals(0, calls.records.get(0).status);
    }
}
