/*
 * Drives the home screen end to end through the Start harness, from login onward, against the
 * local cloud and gateway stubs. Each test logs in through HomeTestBase and acts by scripted
 * steps, direct view clicks or reflection into private fields. It then checks three places: the
 * views of the front activity, the LitePal tables and the stubs' own records of what the app sent.
 * Tiles follow the six devices seeded in setUp unless a test adds or clears devices first, so the
 * tile indexes used here depend on that order.
 */
package com.zendavo.nullewbd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrafen.opensdk.jdplay.ui.activity.JdPlayMainActivity;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.adapter.MyAdapter;
import com.zendavo.nullewbd.activity.login.LoginActivity;
import com.zendavo.nullewbd.activity.room.AddRoomActivity;
import com.zendavo.nullewbd.activity.room.NewRoomActivity;
import com.zendavo.nullewbd.activity.user.SetHostActivity;
import com.zendavo.nullewbd.activity.user.UserActivity;

import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.db.Floor;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.db.Recent;
import com.zendavo.nullewbd.db.Room;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import net.lvtushiguang.widget.dialog.LoadingDailog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页的各项工作，从登录开始，经 MainActivity 按应用的连接方式运行。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    @Test
    public void loginSyncsTheFamilyIntoTheDbAndTheRoomTiles() throws Exception {
        login();
        assertEquals("客厅", home().mainActicityBinding.mainRoomTv.getText().toString());
        assertEquals(1, DataSupport.findAll(Floor.class).size());
        assertEquals(1, DataSupport.findAll(Host.class).size());
        // Six devices are seeded, and the switch's two channels each take a row and a tile.
        assertEquals(6, DataSupport.findAll(Device.class).size());
        assertEquals(6, home().adapter.getItemCount());

        // 下拉刷新按数据库重建格子
        ContentValues values = new ContentValues();
        values.put("nickname", "厨房水阀");
        // Only the local table changes and the cloud keeps the old name, so the new nickname on
        // tile 0 shows that the refresh reads the table.
        DataSupport.updateAll(Device.class, values, "long_address = ?", "1:2:3:4:5:6:7:8");
        pullToRefresh();
        assertEquals("厨房水阀", home().adapter.getList().get(0).getNickname());
    }

    @Test
    public void tappingATileSendsTheControlFrameAndTheNewStateComesBack() throws Exception {
        login();
        tapTile(3); // 开关第 2 路（MainActivityItemListener）
        GatewayServer.Frame frame = frame(0x02);
        assertEquals(259, frame.deviceType);
        assertArrayEquals(new byte[]{0, 1}, frame.data);
        // The new state reaches the tile asynchronously. The tap is then counted once in the
        // Recent table under the channel's long address.
        assertTrue(waitFor(() -> "1".equals(home().adapter.getList().get(3).getState())));
        assertEquals(1, DataSupport.where("long_address = ?", "1:2:3:4:5:6:7:10_1").findFirst(Recent.class).getCount());
    }

    @Test
    public void lockTileSendsTheCodeAndShowsTheReply() throws Exception {
        // The stub accepts only the code set here, so the 000000 typed later in this test is
        // rejected.
        gateway.setLockCode("123456");
        login();
        tapTile(1);
        // Tile 1 is the lock, which opens a code dialog instead of sending a frame at once.
        assertTrue(waitFor(() -> home().dialog_InputLock != null && home().dialog_InputLock.isShowing()));

        steps("type pswView 123456");
        GatewayServer.Frame frame = frame(0x02);
        assertEquals(10, frame.deviceType);
        assertEquals("1:2:3:4:5:6:7:9", frame.longAddressText());
        // The byte 6 before the code matches the length of the six ASCII digits that follow it.
        assertArrayEquals(new byte[]{0, 1, 6, '1', '2', '3', '4', '5', '6'}, frame.data);
        assertTrue(waitFor(() -> !home().dialog_InputLock.isShowing()));

        tapTile(1);
        steps("type pswView 000000");
        // A state of -1 is what the dialog holds once the gateway has rejected the code.
        assertTrue(waitFor(() -> home().dialog_InputLock.getState() == -1));
    }

    @Test
    public void aWrongLockCodeKeepsTheFailureShown() throws Exception {
        gateway.setLockCode("123456");
        login();
        tapTile(1);
        steps("type pswView 000000");
        assertTrue(waitFor(() -> home().dialog_InputLock.getState() == -1));
        // 开锁框的倒计时不再改写失败提示
        steps("wait 2");
        assertEquals("操作失败！", ((TextView) home().dialog_InputLock.findViewById(R.id.set)).getText().toString());
        assertTrue(home().dialog_InputLock.isShowing());
    }

    @Test
    public void editModeDeletesRenamesAndReordersTiles() throws Exception {
        login();
        // 长按选中格子（编辑状态），点删除并确认
        tile(0).performLongClick();
        assertTrue(home().adapter.getList().get(0).isSelect());
        // Confirming the delete removes the device from the adapter, from the cloud family and
        // from the local table.
        tile(0).findViewById(R.id.iv_del).performClick();
        steps("tap 确定");
        assertTrue(waitFor(() -> home().adapter.getItemCount() == 5));
        assertEquals(5, cloud.family(family).devices.size());
        assertEquals(0, DataSupport.where("long_address = ?", "1:2:3:4:5:6:7:8").find(Device.class).size());

        // 改名：点选中的格子打开编辑菜单（SetHostActivity），“编辑”回来打开改名框
        tile(0).performLongClick();
        // Tapping a selected tile opens the edit menu instead of sending a control frame. After
        // the delete, tile 0 is the lock, so the rename lands on long address ...9.
        tapTile(0);
        assertTrue(waitFor(() -> app.front() instanceof SetHostActivity));
        steps("tap rl_bianji", "type input 大门锁", "tap 确定");
        assertTrue(waitFor(() -> app.front() instanceof MainActivity
                && "大门锁".equals(home().adapter.getList().get(0).getNickname())));
        assertEquals("大门锁", DataSupport.where("long_address = ?", "1:2:3:4:5:6:7:9").findFirst(Device.class).getNickname());

        // 拖动换位：顺序存下，重建格子后不变
        RecyclerView grid = home().mainActicityBinding.recyclerView;
        // onMove is called directly on a new ItemCallback to swap rows 0 and 1 without a gesture.
        // The refresh afterwards shows that the order was stored and not only displayed.
        home().new ItemCallback(home().adapter).onMove(grid, holder(grid, 0), holder(grid, 1));
        pullToRefresh();
        assertEquals("开关", home().adapter.getList().get(0).getNickname());
        assertEquals("大门锁", home().adapter.getList().get(1).getNickname());
    }

    @Test
    public void aTileDraggedAboveTheGridMovesToAnotherRoom() throws Exception {
        CloudServer.Room bedroom = new CloudServer.Room();
        bedroom.id = "R9001";
        // The new room is put on the family's first floor so that it appears in the room picker.
        bedroom.floorId = cloud.family(family).floors.get(0).id;
        bedroom.name = "卧室";
        cloud.family(family).floors.get(0).rooms.add(bedroom);
        login();

        // 首次进首页的引导盖着格子，先关掉；门锁（第 1 格）经 drag 步骤（真实触摸，ItemTouchHelper
        // 调 ItemCallback）拖到网格上方远处再放下
        steps("tap 下一步", "tap 我知道了", "drag recyclerView 1 0 -4");
        // Dropping a tile far above the grid opens the room picker instead of reordering the
        // tiles.
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));

        steps("tap 卧室");
        // Index 1 in the cloud device list is the lock, the tile that was dragged.
        assertTrue(waitFor(() -> "R9001".equals(cloud.family(family).devices.get(1).roomId)));
        // The home screen then switches to the new room, where the lock is the only device.
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && home().adapter.getItemCount() == 1));
        assertEquals("卧室", home().mainActicityBinding.mainRoomTv.getText().toString());
        assertEquals("门锁", home().adapter.getList().get(0).getNickname());
    }

    @Test
    public void roomsAreAddedPickedRenamedAndDeleted() throws Exception {
        login();
        // main_room_ll in the header opens the floor and room picker.
        steps("tap main_room_ll");
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));

        // 楼层下的“添加房间”
        steps("tap rl_add");
        assertTrue(waitFor(() -> app.front() instanceof AddRoomActivity));
        steps("type addroom_name 卧室", "tap addroom_save");
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));
        assertEquals(2, cloud.family(family).floors.get(0).rooms.size());

        // 长按楼层名进入编辑：点房间改名，点删除删房间
        steps("long tv_name", "tap 卧室");
        assertTrue(waitFor(() -> app.front() instanceof AddRoomActivity));
        steps("type addroom_name 主卧", "tap addroom_save");
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));
        // The added room is the second in the floor's list, so the rename shows at index 1.
        assertEquals("主卧", cloud.family(family).floors.get(0).rooms.get(1).name);

        // 选房间：首页换到主卧（没有设备）
        steps("tap 主卧");
        assertTrue(waitFor(() -> app.front() instanceof MainActivity));
        assertEquals("主卧", home().mainActicityBinding.mainRoomTv.getText().toString());
        assertEquals(0, home().adapter.getItemCount());

        steps("tap main_room_ll", "long tv_name");
        RecyclerView rooms = app.front().findViewById(R.id.recyclerView);
        // After a long press on the floor name, the delete icon on row 1 removes the renamed room
        // from the cloud and from the local table.
        holder(rooms, 1).itemView.findViewById(R.id.iv_del).performClick();
        assertTrue(waitFor(() -> DataSupport.findAll(Room.class).size() == 1));
        assertEquals(1, cloud.family(family).floors.get(0).rooms.size());
        assertEquals(1, DataSupport.findAll(Room.class).size());
    }

    @Test
    public void floorsAreAddedRenamedAndDeleted() throws Exception {
        login();
        steps("tap main_room_ll");
        RecyclerView floors = app.front().findViewById(R.id.myRecyclerView);
        // With one floor, row 1 of the floor list carries the add control. After the add, the same
        // row index holds the new floor, which floors.get(1) in the cloud confirms.
        holder(floors, 1).itemView.findViewById(R.id.rl_add).performClick();
        steps("type input 二楼", "tap 确定");
        assertTrue(waitFor(() -> DataSupport.findAll(Floor.class).size() == 2));
        assertEquals(2, cloud.family(family).floors.size());

        // 长按楼层名进入编辑（格子随之重排），再点名字改名
        holder(floors, 1).itemView.findViewById(R.id.tv_name).performLongClick();
        holder(floors, 1).itemView.findViewById(R.id.tv_name).performClick();
        steps("type input 阁楼", "tap 确定");
        assertTrue(waitFor(() -> DataSupport.where("nickname = ?", "阁楼").find(Floor.class).size() == 1));
        assertEquals("阁楼", cloud.family(family).floors.get(1).name);

        holder(floors, 1).itemView.findViewById(R.id.tv_name).performLongClick();
        // Deleting the second floor brings both the cloud and the table back to one floor.
        holder(floors, 1).itemView.findViewById(R.id.iv_del).performClick();
        assertTrue(waitFor(() -> DataSupport.findAll(Floor.class).size() == 1));
        assertEquals(1, cloud.family(family).floors.size());
        assertEquals(1, DataSupport.findAll(Floor.class).size());
    }

    @Test
    public void floorRenameLeftEmptyIsRefused() throws Exception {
        login();
        steps("tap main_room_ll");
        RecyclerView floors = app.front().findViewById(R.id.myRecyclerView);
        String name = cloud.family(family).floors.get(0).name;
        holder(floors, 0).itemView.findViewById(R.id.tv_name).performLongClick();
        holder(floors, 0).itemView.findViewById(R.id.tv_name).performClick();
        // The input step with no text leaves the name field empty.
        steps("type input", "tap 确定");
        // The refusal shows only as a toast, and neither the cloud nor the table changes.
        assertTrue(waitFor(() -> log().contains("toast: 请输入名称后再次提交")));
        assertEquals(name, cloud.family(family).floors.get(0).name);
        assertEquals(name, DataSupport.findAll(Floor.class).get(0).getNickname());
    }

    @Test
    public void panelSettingsAreReadAndSavedOverTheGateway() throws Exception {
        login();
        // 选中开关格子再点它：编辑菜单（SetHostActivity）的“设置面板”打开面板设置
        tile(2).performLongClick();
        tapTile(2);
        // In this edit menu, rl_shanchu is the entry that opens the panel settings screen.
        steps("tap rl_shanchu");
        assertTrue(waitFor(() -> app.front() instanceof SettingPanelStateActivity));

        GatewayServer.Frame query = frame(0x03);
        // 0x103 equals 259, the switch type, and 4662 is the switch's short address, so the query
        // targets the selected tile's panel.
        assertEquals(0x103, query.deviceType);
        assertEquals(4662, query.address);
        // 加载框收到面板的设置才关，item 找列表时等它关上
        steps("item listView 0", "tap tv_save");
        GatewayServer.Frame save = frame(0x06);
        // After row 0 is picked, byte 1 of the 0x06 save frame must be 1.
        assertEquals(1, save.data[1]);
        assertTrue(waitFor(() -> log().contains("保存成功")));
        // A successful save returns to the home screen.
        assertTrue(waitFor(() -> app.front() instanceof MainActivity));
    }

    /** 已选中的开关格子：编辑菜单的“设置面板”打开面板设置 */
    private void openPanelSettings() throws Exception {
        tile(2).performLongClick();
        tapTile(2);
        assertTrue(waitFor(() -> app.front() instanceof SetHostActivity));
        app.front().findViewById(R.id.rl_shanchu).performClick();
        assertTrue(waitFor(() -> app.front() instanceof SettingPanelStateActivity));
    }

    private static boolean loadingShown() {
        // getShownDialogs lists every dialog shown during the test, closed ones included, so only
        // loading dialogs still showing are counted.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDailog && d.isShowing());
    }

    @Test
    public void panelSettingsCloseTheLoadingDialogWhenTheHostIsOffline() throws Exception {
        login();
        // The 0x03 query is still sent to the offline host. The app must then show the offline
        // toast and leave no loading dialog up.
        gateway.setOffline(HOST, true);
        openPanelSettings();
        frame(0x03);
        assertTrue(waitFor(() -> log().contains("toast: 设备主机断电或离线")));
        app.settle(1);
        assertFalse(loadingShown());
    }

    @Test
    public void panelSettingsLeftAtOnceShowNoLoadingDialog() throws Exception {
        login();
        openPanelSettings();
        // 加载框在打开后 500 毫秒才显示，这之前就返回
        app.front().findViewById(R.id.iv_back).performClick();
        // After the back press, the home screen must be in front and no loading dialog may have
        // appeared.
        app.settle(1);
        assertTrue(app.front() instanceof MainActivity);
        assertFalse(loadingShown());
    }

    @Test
    public void scenePanelListsTheGatewaysScenesAndRunsOne() throws Exception {
        // Registers the scene on the host that the app should list in the side panel.
        gateway.addScene(HOST, 3, 2, "回家");
        login();
        steps("tap iv_right");
        // The panel that iv_right opens is child 1 of edg. Its list fills once the gateway has
        // answered.
        View left = home().mainActicityBinding.edg.getChildAt(1);
        assertEquals(View.VISIBLE, left.getVisibility());
        RecyclerView scenes = left.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> scenes.getAdapter().getItemCount() == 1));
        holder(scenes, 0).itemView.performClick();

        GatewayServer.Frame run = frame(0xA4);
        // The 3 passed to addScene is the single data byte of the run frame.
        assertArrayEquals(new byte[]{3}, run.data);
        assertTrue(waitFor(() -> log().contains("toast: 成功")));
    }

    @Test
    public void headerButtonsUnreadDotAndUpdateCheck() throws Exception {
        // Two unread messages should make the header dot visible, and the offered version 99.0
        // should raise the update prompt that 以后再说 dismisses.
        cloud.family(family).unread = 2;
        cloud.offerApk("99.0", "http://127.0.0.1:8080/api/apk/nullewbd.apk");
        login();
        assertTrue(waitFor(() -> home().mainActicityBinding.ivDot.getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> log().contains("发现新版本 99.0")));
        steps("tap 以后再说");

        steps("tap iv_delete");
        assertEquals(View.GONE, home().mainActicityBinding.rlCard.getVisibility());
        steps("tap main_add_more");
        // The popup of the more button is written to the log with its entries, so the log holds
        // both labels.
        assertTrue(log().contains("popup: \"情景\" \"音箱\""));
        steps("item menu_list 1"); // 音箱
        assertTrue(waitFor(() -> app.front() instanceof JdPlayMainActivity));
        steps("back");
        assertTrue(waitFor(() -> app.front() instanceof MainActivity));

        steps("tap main_mine");
        assertTrue(waitFor(() -> app.front() instanceof UserActivity));
        steps("back", "tap main_room_ll");
        assertTrue(waitFor(() -> app.front() instanceof NewRoomActivity));
    }

    @Test
    public void gatewaySessionComesBackAfterADrop() throws Exception {
        login();
        // Waits for the first 0xE000 frame so the session is up before the queue is drained.
        frame(0xE000);
        // With a wait of zero, the loop takes only frames already queued and stops at the first
        // null.
        while (gateway.awaitFrame(0xB000, 0) != null) {
            // 登录时的注册帧
        }
        // Once the stub drops every session, a new 0xB000 frame shows that the app reconnected and
        // registered again.
        gateway.dropSessions();
        frame(0xB000);

        // Tile 0 changing to state 1 shows that control works over the new session.
        tapTile(0);
        assertTrue(waitFor(() -> "1".equals(home().adapter.getList().get(0).getState())));
    }

    @Test
    public void forcedLogoutFromTheGatewayOpensLogin() throws Exception {
        login();
        frame(0xE000);
        // A forced logout from the gateway must bring up the login screen with extra code 1 and
        // clear the stored user code.
        gateway.forceLogout(null);
        assertTrue(waitFor(() -> app.front() instanceof LoginActivity));
        assertEquals(1, app.front().getIntent().getIntExtra("code", 0));
        assertEquals("", SP_Utils.getString("usercode", ""));
    }

    @Test
    public void thermostatStateAndAirBoxReadingsShowOnTheirTiles() throws Exception {
        // Clearing the seeded devices makes the thermostat tile 0 and the air box tile 1.
        cloud.family(family).devices.clear();
        device("温控器", "5003", "0", "4701", "TH0001");
        device("空气盒子", "5000", "0", "4702", "AB0001");
        cloud.airState("TH0001").on = true;
        // 35 is the first reading given to the air box, and it is what its tile shows in tv_pm25.
        cloud.setAirBox("4702", 35, 24, 50, 0.05);
        login();
        assertTrue(waitFor(() -> "1".equals(home().adapter.getList().get(0).getState())));
        assertTrue(waitFor(() -> "35".equals(((TextView) tile(1).findViewById(R.id.tv_pm25)).getText().toString())));

        // the air box's polling Timer ends with the home screen
        MainActivity home = home();
        // The adapter's private Timer is read by reflection. A cancelled java.util.Timer throws
        // IllegalStateException on schedule, so the throw after destroy shows that the timer was
        // cancelled.
        Field timer = MyAdapter.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer polls = (Timer) timer.get(home.adapter);
        home.finish();
        assertTrue(waitFor(home::isDestroyed));
        assertThrows(IllegalStateException.class, () -> polls.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    private void pullToRefresh() throws Exception {
        // The private mListener field of the support-library SwipeRefreshLayout holds the listener
        // the home screen set. Calling onRefresh on it directly skips the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setData 同步地按数据库重建格子
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home().mainActicityBinding.swipe)).onRefresh();
    }
}
