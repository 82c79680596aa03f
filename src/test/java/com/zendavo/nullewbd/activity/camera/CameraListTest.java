/*
 * Exercises the camera list reached from the home screen's add menu, using three cloud cameras of
 * types 4, 5 and 6. openList seeds them through camera, logs in and waits for three tiles. tileOf
 * scrolls the grid to find a tile by its name text. tap clicks a tile only after more than 300 ms
 * have passed since the previous tap, which is kept in the shared lastTap field. The tests check
 * playback for each camera type, rename, delete and reorder, the four-picture wall and video list,
 * and Wi-Fi configuration, reading results from the cloud, the LitePal table, Appdate.arrayList
 * and the front activity.
 */
package com.zendavo.nullewbd.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ezvizuikit.open.EZUIPlayer;
import com.ht.vedio.Appdate;
import com.ht.vedio.FourPlayActivity;
import com.ht.vedio.PlayActivity;
import com.ht.vedio.VedioItemListActivity;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.activity.device.lccamera.MediaPlayOnlineFragment1;
import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.stub.server.CloudServer;
import com.lechange.opensdk.device.LCOpenSDK_DeviceInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 摄像头列表（首页“+”菜单的“摄像头”）：乐橙、萤石、P2P 摄像头各用各的播放器看画面，改名、删除、拖动排序；
 * 四画面和 P2P 摄像头的画面列表、播放界面。摄像头的 SDK 是本机的替身（有连接、有播放成功，没有画面内容）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraListTest extends HomeTestBase {

    /**
     * The wait needs both the list activity in front and an adapter count of 3, so callers start
     * with every tile loaded.
     */
    private CameraListActivity openList() throws Exception {
        camera("乐橙", "4", "4J0LIST0000001", "L2A3B4C5");
        camera("萤石", "5", "C98765432", "ABCDEF");
        camera("阳台", "6", "VSTC000111AAAAA", "888888");
        login();
        steps("tap main_add_more", "item menu_list 6");
        assertTrue(log(), waitFor(() -> app.front() instanceof CameraListActivity && grid().getAdapter().getItemCount() == 3));
        return (CameraListActivity) app.front();
    }

    /**
     * Passes an empty host and short address and puts the serial in the long-address slot, which
     * the tests later match as deviceAddress in the cloud and long_address in the local table.
     */
    private void camera(String name, String type, String serial, String pwd) {
        CloudServer.Device d = cloud.addDevice(family, null, "", name, type, "0", "", serial);
        d.cameraPwd = pwd;
    }

    /**
     * Looked up on whichever activity is in front at call time, so it must be called while the
     * camera list is in front.
     */
    private RecyclerView grid() {
        return app.front().findViewById(R.id.recyclerView);
    }

    /**
     * A RecyclerView only holds views for laid-out rows, so each position is scrolled into view
     * and awaited before its tv_name is compared. The first match is returned, and an
     * AssertionError follows when no row matches.
     */
    private View tileOf(String name) {
        RecyclerView rv = grid();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            int row = i;
            rv.scrollToPosition(row);
            waitFor(() -> rv.getLayoutManager().findViewByPosition(row) != null);
            View v = rv.getLayoutManager().findViewByPosition(row);
            if (v != null && name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Wall-clock time of the previous tap; it starts at 0, so a test's first tap does not wait.
     */
    private long lastTap;

    /** 点格子；与上一次点击相隔 300 ms 以内的点击，界面当作双击不理，所以过了这个间隔再点 */
    private void tap(String name) {
        waitFor(() -> System.currentTimeMillis() - lastTap > 300);
        tileOf(name).performClick();
        lastTap = System.currentTimeMillis();
    }

    /**
     * Reads the private deviceList by reflection to get the model order that a reorder changes,
     * which the adapter count alone cannot show.
     */
    private List<String> names(CameraListActivity list) throws Exception {
        java.lang.reflect.Field f = CameraListActivity.class.getDeclaredField("deviceList");
        f.setAccessible(true);
        return ((List<?>) f.get(list)).stream().map(d -> ((MainDevice) d).getNickname()).collect(Collectors.toList());
    }

    /** 按类型打开各自的播放器，改名、删除、拖动排序 */
    @Test
    public void liveViewRenameDeleteReorder() throws Exception {
        CameraListActivity list = openList();
        assertEquals(3, grid().getAdapter().getItemCount());

        // 萤石：EZUIPlayer 播放；再点停止
        EZUIPlayer ez = list.findViewById(R.id.player_ui);
        // The first tap on a tile starts its player and a second tap stops it; tap spaces them so
        // the second is not dropped as a double click.
        tap("萤石");
        assertTrue(waitFor(() -> ez.getVisibility() == View.VISIBLE && ez.getStatus() == EZUIPlayer.STATUS_START));
        tap("萤石");
        assertTrue(waitFor(() -> ez.getVisibility() == View.GONE));

        // 乐橙：画面区里是乐橙的播放 fragment，开始播放后状态文字隐藏
        tap("乐橙");
        assertTrue(waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MediaPlayOnlineFragment1
                && list.findViewById(R.id.lc_play_state) != null && list.findViewById(R.id.lc_play_state).getVisibility() == View.GONE));
        tap("乐橙");
        assertTrue(waitFor(() -> list.findViewById(R.id.frame_content).getVisibility() == View.GONE));

        // P2P：画面（GLSurfaceView）打开，替身连上后状态为在线
        tap("阳台");
        // Entry 0 of the static Appdate.arrayList is expected to be 阳台, and its state must equal
        // the localized online text.
        String online = list.getString(R.string.pppp_status_online);
        assertTrue(waitFor(() -> list.findViewById(R.id.mysurfaceview).getVisibility() == View.VISIBLE
                && !Appdate.arrayList.isEmpty() && online.equals(Appdate.arrayList.get(0).getState())));
        tap("阳台");

        // 改名：长按选中，再点弹出改名框
        tileOf("萤石").performLongClick();
        // With the tile selected by the long click, this tap opens the rename box instead of a
        // player.
        tap("萤石");
        steps("type input 客厅", "tap 确定");
        // The cloud record is found by serial, so the check does not depend on tile order.
        assertTrue(waitFor(() -> "客厅".equals(cloud.family(family).devices.stream()
                .filter(d -> "C98765432".equals(d.deviceAddress)).findFirst().get().nickname)));
        assertEquals("客厅", DataSupport.where("long_address = ?", "C98765432").findFirst(Device.class).getNickname());

        // 选中的乐橙摄像头：乐橙配网给它发手机连着的 Wi-Fi
        tileOf("乐橙").performLongClick();
        steps("tap tv_lc_wifi");
        assertTrue(log(), waitFor(() -> app.front() instanceof LCWifiConfigActivity));
        // The configuration screen fills in the Wi-Fi the phone is on, expected here as HomeWifi.
        assertEquals("HomeWifi", ((TextView) app.find("tv_wifi_name")).getText().toString());
        steps("back");
        assertTrue(log(), waitFor(() -> app.front() == list));

        // 删除：长按选中，点删除图标
        tileOf("乐橙").performLongClick();
        // tileOf is called again at each step because the grid may rebind views after the
        // selection.
        assertTrue(waitFor(() -> tileOf("乐橙").findViewById(R.id.iv_del).getVisibility() == View.VISIBLE));
        tileOf("乐橙").findViewById(R.id.iv_del).performClick();
        assertTrue(waitFor(() -> cloud.family(family).devices.stream().noneMatch(d -> "4J0LIST0000001".equals(d.deviceAddress))));
        assertNull(DataSupport.where("long_address = ?", "4J0LIST0000001").findFirst(Device.class));
        assertTrue(waitFor(() -> grid().getAdapter().getItemCount() == 2));

        // 拖动排序：第一格拖到第二格
        List<String> before = names(list);
        RecyclerView rv = grid();
        // The drag is simulated by calling the inner ItemCallback's onMove on holders 0 and 1,
        // which is expected to swap those two entries in deviceList.
        list.new ItemCallback((CameraListAdapter) rv.getAdapter()).onMove(rv,
                rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        assertEquals(before.get(0), names(list).get(1));
        assertEquals(before.get(1), names(list).get(0));
    }

    /** P2P 摄像头在线后，四画面显示它，点格子进播放界面；双击画面进它的画面列表 */
    @Test
    public void cameraWallAndVideoList() throws Exception {
        CameraListActivity list = openList();
        tap("阳台");
        String online = list.getString(R.string.pppp_status_online);
        // The wall is opened only after 阳台 reports online, since picture1 is expected to show it.
        assertTrue(waitFor(() -> !Appdate.arrayList.isEmpty() && online.equals(Appdate.arrayList.get(0).getState())));

        steps("tap tv_four_play");
        assertTrue(log(), waitFor(() -> app.front() instanceof FourPlayActivity));
        assertTrue(waitFor(() -> ((android.widget.ImageView) app.find("picture1")).getDrawable() != null));
        steps("tap picture1");
        assertTrue(log(), waitFor(() -> app.front() instanceof PlayActivity));
        assertTrue(waitFor(() -> app.front().findViewById(R.id.tv_vedio_play_state).getVisibility() == View.GONE));
        steps("back", "back");
        assertTrue(log(), waitFor(() -> app.front() == list));

        // 双击画面
        View surface = list.findViewById(R.id.mysurfaceview);
        // Two ACTION_DOWN events at the same point, each stamped with the current uptime, make the
        // double tap; no ACTION_UP is sent.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertTrue(log(), waitFor(() -> app.front() instanceof VedioItemListActivity));
        assertEquals("阳台", ((TextView) app.find("tv_vedio_title")).getText().toString());
        assertTrue(waitFor(() -> app.front().findViewById(R.id.tv_vedio_play_state).getVisibility() == View.GONE));
        assertFalse(((android.widget.ListView) app.find("lv_vedio")).getAdapter().isEmpty());
    }

    /** 乐橙配网发出 Wi-Fi 后查它是否上线，摄像头上线即关掉配网界面，超时不再报出 */
    @Test
    public void leChangeWifiConfigEndsOnOnlineCamera() throws Exception {
        CameraListActivity list = openList();
        tileOf("乐橙").performLongClick();
        steps("tap tv_lc_wifi");
        assertTrue(log(), waitFor(() -> app.front() instanceof LCWifiConfigActivity));
        // Enters a password and sends it; the online check starts only once the main looper's
        // clock is moved on.
        steps("type edit_pwd secret", "tap btn_send");
        // 界面在发出 Wi-Fi 10 秒后开始查在线（主线程的时钟拨到那时）
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(log(), waitFor(() -> app.front() == list));
        assertTrue(LCOpenSDK_DeviceInit.isOnline("4J0LIST0000001"));
        // 配网的 60 秒超时已随界面撤掉
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // No timeout toast appears, because the screen and its timer are gone.
        assertFalse(ShadowToast.showedToast("超时配置失败"));
    }
}
