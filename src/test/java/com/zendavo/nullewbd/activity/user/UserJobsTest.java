package com.zendavo.nullewbd.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.onekeyshare.OnekeyShare;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * 个人中心、家庭与成员、消息、关于与反馈：经 Start 从程序启动走到各页，替身服务器在本机。
 * 相机、相册和裁剪是系统程序，由 Start 的替身作答（写出图片文件，把结果交回页面）。
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * A fresh Start for each test, so its stub servers and state start empty.
     */
    private final Start app = new Start();
    /**
     * Collects Start's output. Tests search it for "toast: ..." lines and for activity start and
     * finish markers.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // FileProvider 按 authority 缓存各根目录；每个测试的外部存储目录不同，先清掉前一个测试的缓存
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app.setOut(new PrintStream(log, true, "UTF-8"));
        // Launched after setOut so that output from launch is captured too.
        app.launch();
    }


    @After
    public void tearDown() {
        app.stopServers();
    }

    private String log() {
        // Decoded as UTF-8 to match the PrintStream, so Chinese toast text compares correctly.
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private void steps(String... lines) throws Exception {
        for (String line : lines) {
            app.step(line);
        }
    }

    /** 主线程空转，直到条件成立（至多 Start.WAIT_BOUND_MS） */
    private boolean waitFor(BooleanSupplier condition) {
        return app.waitFor(condition);
    }

    private boolean frontIs(Class<?> cls) {
        // Polls rather than checking once, because the next activity comes up on a later looper
        // turn.
        return waitFor(() -> cls.isInstance(app.front()));
    }

    /** 注册一个账号，登录到首页，再点“我的”进个人中心 */
    private CloudServer.Account loginToUserCenter(String phone, String nick) throws Exception {
        // The nick is set directly on the cloud stub's record before login, so the user centre can
        // later show it.
        CloudServer.Account a = app.cloud().addAccount(phone, "pw");
        a.nick = nick;
        steps("type login_number " + phone, "type login_paw pw", "tap login_but");
        assertTrue(frontIs(MainActivity.class));
        openUserCenter();
        return a;
    }

    /**
     * 家庭数据在别处改过（版本前进）：回到首页时首页把楼层房间重新取到本地库，再回个人中心。
     */
    private void familyDataChangedElsewhere(CloudServer.Account a) throws Exception {
        // The version bump is done while holding the cloud stub's monitor. The non-empty Floor
        // table awaited below confirms that the home page fetched the data again.
        synchronized (app.cloud()) {
            app.cloud().family(a.familyId).dataVersion++;
        }
        steps("back");
        assertTrue(frontIs(MainActivity.class));
        assertTrue(waitFor(() -> DataSupport.findAll(Floor.class).size() > 0));
        openUserCenter();
    }

    /** 首页“我的”以请求码 10010 打开个人中心 */
    private void openUserCenter() throws Exception {
        steps("tap main_mine");
        assertTrue(frontIs(UserActivity.class));
    }

    private static byte[] read(String path) throws IOException {
        // Reads a whole file so a local image can be compared with the bytes the cloud stub
        // received.
        return java.nio.file.Files.readAllBytes(new File(path).toPath());
    }

    private String text(int id) {
        // Throws if the front activity has no view with this id or the view is not a TextView.
        return ((TextView) app.front().findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheNickAndLogsOut() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000101", "小明");
        familyDataChangedElsewhere(a);
        assertTrue(waitFor(() -> "小明".equals(text(com.zendavo.nullewbd.R.id.tv_name))));

        // The second tap confirms the dialog by its button text.
        steps("tap logoutBtn", "tap 确定");

        assertTrue(frontIs(LoginActivity.class));
        // The default "x" tells a cleared value ("") apart from a missing key.
        assertEquals("", SP_Utils.getString("usercode", "x"));
        assertEquals("", SP_Utils.getString("accessToken", "x"));
        assertEquals(0, DataSupport.findAll(Floor.class).size());
        // Logout also clears the account's cid on the cloud stub.
        assertEquals(null, a.cid);
    }

    @Test
    public void nickIsEditedHeadImageTakenCroppedAndUploadedAndTheWebPageOpens() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000102", "小明");
        steps("tap iv_edit");
        assertTrue(frontIs(UserInfoActivity.class));

        // ll_name opens an input dialog. The new nick must reach both the cloud account and the
        // info screen.
        steps("tap ll_name", "type input 大明", "tap 确定");
        assertTrue(waitFor(() -> "大明".equals(a.nick)));
        assertTrue(waitFor(() -> "大明".equals(text(com.zendavo.nullewbd.R.id.tv_name))));

        UserInfoActivity info = (UserInfoActivity) app.front();
        // 相机替身写出照片，裁剪替身写出头像
        steps("tap iv_add", "tap rl_photobycamer");

        // Passing log() as the message prints Start's output if the upload never arrives.
        assertTrue(log(), waitFor(() -> !a.head.isEmpty()));
        // The uploaded head must match the cropped file byte for byte.
        assertArrayEquals(read(info.cropCompat.getCurrentPhotoPath()), app.cloud().file(a.head));
        assertTrue(waitFor(() -> log().contains("toast: 修改成功")));

        steps("tap iv_mp");
        assertTrue(frontIs(WebViewActivity.class));
    }

    @Test
    public void headUploadWithAStaleTokenIsSignedAgainAfterTheRefresh() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000103", "小明");
        steps("tap iv_edit", "tap iv_add");
        UserInfoActivity info = (UserInfoActivity) app.front();
        // The token is expired after the picker is open and before a photo is chosen, so the
        // upload starts with a stale token. The head still arrives, which the test takes as the
        // upload being signed again after the refresh.
        app.cloud().expireAccessToken("13900000103");

        steps("tap rl_photobygallery");

        assertTrue(log(), waitFor(() -> !a.head.isEmpty()));
        assertArrayEquals(read(info.cropCompat.getCurrentPhotoPath()), app.cloud().file(a.head));
    }

    @Test
    public void aWatchIsAuthorizedByItsQrCode() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000104", "小明");
        steps("tap iv_authorization", "type capture_result WATCH-7", "tap capture_ok");

        assertTrue(waitFor(() -> a.watches.contains("WATCH-7")));
        assertTrue(waitFor(() -> log().contains("toast: 授权成功")));
    }

    @Test
    public void familiesAreCreatedWithAHeadSwitchedRenamedAndDeleted() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000105", "小明");
        String first = a.familyId;
        steps("item userRecyclerView 0");
        assertTrue(frontIs(FamilyActivity.class));

        steps("tap family_add", "type et_name 新家");
        // rl_head opens SubmitImageActivity. Choosing from the gallery crops the image and returns
        // to the add-family form.
        steps("tap rl_head");
        assertTrue(frontIs(SubmitImageActivity.class));
        SubmitImageActivity pick = (SubmitImageActivity) app.front();
        steps("tap rl_photobygallery");
        byte[] image = read(pick.cropCompat.getCurrentPhotoPath());
        assertTrue(frontIs(AddFamilyActivity.class));
        // Waits until the form holds the picked image's url before pressing save.
        assertTrue(log(), waitFor(() -> ((AddFamilyActivity) app.front()).url != null));
        steps("tap tv_save");
        assertTrue(frontIs(FamilyActivity.class));

        // The new family is the account's second, so it is at index 1.
        assertEquals(2, a.families.size());
        CloudServer.Family created = app.cloud().family(a.families.get(1));
        assertEquals("新家", created.name);
        assertArrayEquals(image, app.cloud().file(created.head));

        // Waits for both the start marker and two rows, so the tap below hits the reloaded list.
        assertTrue(waitFor(() -> log().contains("> started FamilyActivity") && listSize() == 2));
        steps("item family_list 1", "tap 切换到此家庭");
        // Switching stores the new family id locally and on the cloud account.
        assertTrue(waitFor(() -> created.id.equals(SP_Utils.getString("familyId", ""))));
        assertEquals(created.id, a.familyId);
        assertEquals(created.id, SP_Utils.getString("familyId", ""));

        // Position 0 is still the original family, which is renamed and then deleted through its
        // item menu.
        steps("item family_list 0", "tap 修改家庭名称", "type input 老家", "tap 确定");
        assertTrue(waitFor(() -> "老家".equals(app.cloud().family(first).name)));

        steps("item family_list 0", "tap 删除家庭", "tap 确定");
        assertTrue(waitFor(() -> app.cloud().family(first) == null));
        assertEquals(null, app.cloud().family(first));
        assertEquals(1, a.families.size());
        assertTrue(waitFor(() -> listSize() == 1));
    }

    private int listSize() {
        // getCount counts the adapter's rows, including rows that are not laid out.
        return ((android.widget.ListView) app.front().findViewById(com.zendavo.nullewbd.R.id.family_list)).getCount();
    }

    /** 组织管理 → 点第一个家庭 → 添加成员，设置一个房间的权限 */
    private void openAddMember(CloudServer.Account a) throws Exception {
        // The refetch puts floors and rooms into the local tables, which the permission screen
        // lists.
        familyDataChangedElsewhere(a);
        steps("item userRecyclerView 0", "item family_list 0", "tap 添加成员");
        assertTrue(frontIs(AddMemberActivity.class));
    }

    private void chooseTheRoom() throws Exception {
        // Ticks the first room checkbox and saves, which returns to AddMemberActivity with one
        // room chosen.
        steps("tap btn_set_permission", "tap choose_box", "tap tv_save");
        assertTrue(frontIs(AddMemberActivity.class));
    }

    @Test
    public void aMemberIsInvitedByPhoneWithRoomRightsRenamedAndRemoved() throws Exception {
        // The invited account exists before the inviter logs in, so the phone lookup can fill in
        // its nick.
        CloudServer.Account red = app.cloud().addAccount("13900000116", "pw");
        red.nick = "小红";
        CloudServer.Account a = loginToUserCenter("13900000106", "小明");
        CloudServer.Family fam = app.cloud().family(a.familyId);
        openAddMember(a);

        steps("tap rl_phone", "type input 13900000116", "tap 确定");
        assertTrue(waitFor(() -> "小红".equals(text(com.zendavo.nullewbd.R.id.et_nickname))));
        chooseTheRoom();
        steps("tap tv_save");
        assertTrue(frontIs(FamilyActivity.class));

        // Index 1 is the newly added member; after removal, one member remains.
        CloudServer.Member m = fam.members.get(1);
        assertEquals("13900000116", m.phone);
        String room = fam.floors.get(0).rooms.get(0).id;
        // The only ticked room is the first room of the first floor, so auth names that floor
        // alone.
        assertEquals("[{\"floorId\":\"" + fam.floors.get(0).id + "\",\"roomInfo\":[{\"roomId\":\"" + room + "\"}]}]", m.auth);
        assertTrue(red.families.contains(fam.id));

        // Either the success toast or the member's name on screen shows that the list has
        // refreshed.
        assertTrue(waitFor(() -> log().contains("toast: 操作成功") || app.shown("小红")));
        // Members are tapped by their shown name, so after the rename the same row is found by its
        // new name.
        steps("tap 小红", "tap 修改成员昵称", "type input 红红", "tap 确定");
        assertTrue(waitFor(() -> "红红".equals(m.nickname)));

        steps("tap 红红", "tap 移除成员", "tap 确定");
        assertTrue(waitFor(() -> fam.members.size() == 1 && !red.families.contains(fam.id)));
        assertEquals(1, fam.members.size());
        assertFalse(red.families.contains(fam.id));
    }

    @Test
    public void aMemberIsInvitedByScanningTheirCard() throws Exception {
        CloudServer.Account green = app.cloud().addAccount("13900000117", "pw");
        green.nick = "小绿";
        CloudServer.Account a = loginToUserCenter("13900000107", "小明");
        openAddMember(a);
        // The scanned code is the invitee's usercode, which fills in their phone.
        steps("tap iv_scan", "type capture_result " + green.usercode, "tap capture_ok");
        assertTrue(frontIs(AddMemberActivity.class));
        assertTrue(waitFor(() -> "13900000117".equals(text(com.zendavo.nullewbd.R.id.tv_phone))));
        chooseTheRoom();
        steps("tap tv_save");

        assertTrue(frontIs(FamilyActivity.class));
        assertTrue(green.families.contains(a.familyId));
    }

    @Test
    public void messagesAreListedAndTheUnreadDotClears() throws Exception {
        CloudServer.Account a = app.cloud().addAccount("13900000108", "pw");
        // Added before login, so the home sync stores an unread count of 1.
        app.cloud().addMessage(a.familyId, "2026-12-17", "08:00", "门已打开");
        steps("type login_number 13900000108", "type login_paw pw", "tap login_but");
        assertTrue(frontIs(MainActivity.class));
        assertTrue(waitFor(() -> "1".equals(SP_Utils.getString("unReadMsg", "0"))));

        // 首页的未读红点打开消息页；这里从首页直接打开它
        app.front().startActivity(new Intent(app.front(), MessageActivity.class));
        assertTrue(frontIs(MessageActivity.class));
        RecyclerView list = app.front().findViewById(com.zendavo.nullewbd.R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // Opening the message page resets the unread count both locally and on the cloud stub.
        assertEquals("0", SP_Utils.getString("unReadMsg", "0"));
        assertEquals(0, app.cloud().family(a.familyId).unread);

        steps("tap rl_back");
        assertTrue(frontIs(MainActivity.class));
        assertEquals(View.GONE, app.front().findViewById(com.zendavo.nullewbd.R.id.iv_dot).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionSendsFeedbackAndShares() throws Exception {
        CloudServer.Account a = loginToUserCenter("13900000109", "小明");
        steps("item userRecyclerView 1");
        assertTrue(frontIs(AboutUserActivity.class));
        // 清单的 android:versionName
        assertEquals("版本号:1.0", text(com.zendavo.nullewbd.R.id.user_version));

        steps("tap user_feed", "type feedback_content 希望支持更多设备", "tap feedback_problem", "tap feedback_commit");
        assertTrue(frontIs(AboutUserActivity.class));
        assertEquals(1, app.cloud().feedbacks().size());
        // The cloud stub records the feedback fields in this order, ending with the sender's
        // usercode.
        assertArrayEquals(new String[]{"1", "希望支持更多设备", "2", a.usercode}, app.cloud().feedbacks().get(0));

        steps("tap user_share", "tap 微信");
        assertTrue(log().contains("toast: 分享成功"));
        assertNotNull(OnekeyShare.lastShared);
        assertEquals("http://www.app.example/", OnekeyShare.lastShared[3]);
    }
}
