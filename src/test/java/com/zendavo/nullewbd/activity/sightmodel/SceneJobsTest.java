/*
 * Tests the scene screens reached from the home "+" menu, built on SceneScreens for the app, the
 * stub cloud and gateway, the family and host ids, and the helpers used here to open the scene
 * grid, seed devices and read frames and toasts. Host scenes live on the gateway and are checked
 * through the frames the app sends, decoded with ScenceHelper where needed. Wi-Fi scenes live on
 * the cloud and are checked through its stored air-scene rows. The tests cover listing and
 * reordering, running, creating with several kinds of action, editing, deleting, host-wide on/off
 * commands, the group picker and infrared remote actions.
 */
package com.zendavo.nullewbd.activity.sightmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.sightmodel.air.AirActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.AirSightAddInfoActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.InfraredModelActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.SelectAirDeviceActivity;
import com.zendavo.nullewbd.activity.sightmodel.air.TVActivity;
import com.zendavo.nullewbd.utils.SP_Utils;
import com.zendavo.nullewbd.packageParse.ModelDevice;
import com.zendavo.nullewbd.packageParse.ScenceHelper;
import com.zendavo.nullewbd.packageParse.ScenceModel;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 情景的各项工作，从首页“+”菜单的“情景”进入。
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends SceneScreens {

    private static String names(SightModeActivity grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.list.size(); i++) {
            // Joins the tile names with commas in grid order; an empty grid gives an empty string.
            sb.append(i == 0 ? "" : ",").append(grid.list.get(i).getName());
        }
        return sb.toString();
    }

    /** What ItemTouchHelper calls on the grid's callback when a tile is dragged onto the next one and let go. */
    private void dragToNext(SightModeActivity grid, int from) {
        RecyclerView rv = grid.findViewById(R.id.sight_left_recycler);
        // Both tiles must be laid out, because onMove takes their view holders.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(from + 1) != null));
        RecyclerView.ViewHolder a = rv.findViewHolderForAdapterPosition(from);
        // The callback is built as an inner instance of this grid, so it is bound to that
        // activity.
        SightModeActivity.ItemCallback callback = grid.new ItemCallback();
        // onMove saves the new order at once (SortHelper)
        assertTrue(callback.onMove(rv, a, rv.findViewHolderForAdapterPosition(from + 1)));
        // The drag ends after the move the same way a real release would.
        callback.clearView(rv, a);
    }

    @Test
    public void scenesListAndKeepTheirOrder() throws Exception {
        gateway.addScene(HOST, 1, 2, "回家");
        gateway.addScene(HOST, 2, 3, "离家");
        gateway.addAirScene(familyId, "77", 1, "观影");
        SightModeActivity grid = openScenes(3);
        String[] before = names(grid).split(",");
        assertEquals(3, before.length);
        dragToNext(grid, 0);
        // Dragging tile 0 onto tile 1 swaps the first two, so names A,B,C become B,A,C.
        String after = before[1] + "," + before[0] + "," + before[2];
        assertEquals(after, names(grid));
        steps("back");
        // The reopened grid must show the same order, which proves the order was stored and not
        // only held by the open screen.
        openScenes(3);
        assertTrue(waitFor(() -> after.equals(names((SightModeActivity) app.front()))));
    }

    @Test
    public void tappingSceneRunsIt() throws Exception {
        gateway.addScene(HOST, 4, 2, "回家");
        gateway.addAirScene(familyId, "77", 1, "观影");
        openScenes(2);
        steps("tap 回家");
        GatewayServer.Frame run = frame(0xA4);
        // Running a host scene sends 0xA4 with the scene's number (4 here) in byte 0. A Wi-Fi
        // scene is run with 0xF2, carrying its id as text.
        assertEquals(4, run.data[0]);
        assertTrue(toastSaid("成功"));
        steps("tap 观影");
        assertEquals("77", new String(frame(0xF2).data, "UTF-8").trim());
        assertTrue(toastSaid("成功"));
    }

    @Test
    public void hostSceneIsCreatedWithNameIconScheduleAndActions() throws Exception {
        // A room id is saved first so that the action pickers below have a current room.
        SP_Utils.saveString("roomId", cloud.family(familyId).floors.get(0).rooms.get(0).id);
        device("777", "19", "3:3:3:3:3:3:3:3", "人体感应");
        gateway.addAirScene(familyId, "1234567801", 1, "观影");
        cloud.addGroup(familyId, HOST, 5, "灯组", 1, "258");
        openScenes(1);
        steps("tap rl_add", "tap tv_back");
        assertTrue(waitFor(() -> app.front() instanceof SightAddInfoActivity));
        // Sets the name and icon and ticks the first and third weekdays. It then adds an action
        // from each of the device, fixed, air, security and group pickers. The later scroll, touch
        // and wheel steps set a colour on one action and a delay on the first one.
        steps("tap ll_name", "type name 起床", "tap 确定", "tap iv_icon", "tap select_item_iv",
                "tap iv_time", "tap cb_week_1", "tap cb_week_3", "tap tv_back",
                "tap ll_add", "tap tv_type_device", "item recyclerView 0", "back",
                "tap ll_add", "tap tv_type_fixed", "item recyclerView 0", "back",
                "tap ll_add", "tap tv_type_air", "item recyclerView 0", "back",
                "tap ll_add", "tap tv_type_security", "item recyclerView 0", "back",
                "tap ll_add", "tap tv_type_group", "item rv_group_control 0", "back",
                "scroll recyclerView 8", "tap rlLayout", "touch iv_cvu 1 0.5", "tap rl_back",
                "scroll recyclerView 0", "tap rl_time", "wheel loopView 2", "tap tv_back");
        // each action added says 添加成功 too: the scene's own comes after this step
        steps("tap rl_add");
        GatewayServer.Frame add = frame(0xA0);
        ScenceModel scene = ScenceHelper.praseSceneData(add.data);
        assertEquals("起床", scene.getName().trim());
        assertEquals(0, scene.getIcon());
        // Ticking weekday boxes 1 and 3 puts 1 in the first and third places of the week string.
        assertEquals("1,0,1,0,0,0,0", scene.getWeek());
        List<ModelDevice> l = scene.getList();
        assertEquals(8, l.size());
        assertEquals("259", l.get(0).getDevice_type());
        assertEquals(SWITCH_LONG + "_0", l.get(0).getLong_address());
        // The fixed-mode action carries address 65535, the same address the host-wide command test
        // expects.
        assertEquals("65535", l.get(1).getDevice_address());
        assertEquals("65488", l.get(2).getDevice_type());
        assertEquals("1:2:3:4:5:6:7:8", l.get(2).getLong_address());
        assertEquals("777", l.get(3).getDevice_type());
        assertEquals("258", l.get(4).getDevice_type());
        assertEquals("65504", l.get(7).getDevice_address());
        // the wheel's right edge is red: hue 0, saturation 255
        assertEquals("65280", l.get(7).getState());
        assertEquals(15, l.get(0).getTime());
        assertTrue(toastSaid("添加成功"));
        assertTrue(waitFor(() -> app.front() instanceof SightModeActivity
                && names((SightModeActivity) app.front()).contains("起床")));
    }

    @Test
    public void hostSceneIsEditedAndDeleted() throws Exception {
        gateway.addScene(HOST, 5, 2, "回家");
        openScenes(1);
        steps("long 回家", "tap 回家");
        assertTrue(waitFor(() -> app.front() instanceof SightAddInfoActivity));
        steps("tap ll_name", "type name 到家", "tap 确定", "tap rl_add");
        GatewayServer.Frame upd = frame(0xA1);
        // Editing sends 0xA1 with the scene's number 5 in byte 0 and the new name in the decoded
        // body. Deleting then sends 0xA3 with the same number.
        assertEquals(5, upd.data[0]);
        assertEquals("到家", ScenceHelper.praseSceneData(upd.data).getName().trim());
        assertTrue(waitFor(() -> app.front() instanceof SightModeActivity));
        steps("long 回家", "tap iv_del", "tap 确定");
        assertEquals(5, frame(0xA3).data[0]);
        assertTrue(toastSaid("删除成功"));
        assertTrue(waitFor(() -> ((SightModeActivity) app.front()).list.isEmpty()));
    }

    @Test
    public void wifiSceneIsCreatedEditedAndDeleted() throws Exception {
        openScenes(0);
        // Wheel entry 1 of the scene-type picker leads to the Wi-Fi scene editor.
        steps("tap rl_add", "wheel loopView 1", "tap tv_back");
        assertTrue(waitFor(() -> app.front() instanceof AirSightAddInfoActivity));
        steps("tap ll_name", "type name 观影", "tap 确定", "tap iv_icon", "tap select_item_iv", "tap rl_add");
        assertTrue(toastSaid("添加成功"));
        // Field 2 of the cloud's air-scene row holds the name; field 3 holds the action info
        // checked by later tests.
        assertEquals("观影", cloud.airScenes(familyId).get(0)[2]);
        assertTrue(waitFor(() -> app.front() instanceof SightModeActivity
                && "观影".equals(names((SightModeActivity) app.front()))));
        steps("long 观影", "tap 观影");
        assertTrue(waitFor(() -> app.front() instanceof AirSightAddInfoActivity));
        steps("tap ll_name", "type name 电影", "tap 确定", "tap rl_add");
        assertTrue(toastSaid("修改成功"));
        assertEquals("电影", cloud.airScenes(familyId).get(0)[2]);
        assertTrue(waitFor(() -> app.front() instanceof SightModeActivity));
        steps("long 观影", "tap iv_del", "tap 确定");
        assertTrue(toastSaid("删除成功"));
        assertTrue(cloud.airScenes(familyId).isEmpty());
    }

    @Test
    public void hostWideCommandsAreSentToEveryDevice() throws Exception {
        openScenes(0);
        steps("tap tv_model");
        assertTrue(waitFor(() -> app.front() instanceof FixedModelActivity));
        steps("item recyclerView 0");
        GatewayServer.Frame on = frame(0x02);
        // Fixed-mode item 0 sends 0x02 to the host at address 65535 with device type 259 and 1 in
        // byte 1. Item 1 sends 0 in that byte.
        assertEquals(HOST, on.deviceId);
        assertEquals(65535, on.address);
        assertEquals(259, on.deviceType);
        assertEquals(1, on.data[1]);
        steps("item recyclerView 1");
        assertEquals(0, frame(0x02).data[1]);
    }

    @Test
    public void groupsGoFromThePickerWhenTheirListIsRefused() throws Exception {
        cloud.addGroup(familyId, HOST, 5, "灯组", 1, "258");
        openScenes(0);
        steps("tap rl_add", "tap tv_back", "tap ll_add", "tap tv_type_group");
        assertTrue(waitFor(() -> app.front() instanceof SelectGroupControlSightActivity));
        RecyclerView grid = app.front().findViewById(R.id.rv_group_control);
        // One group from the cloud fills the picker before the token is expired.
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        // the next listing is answered with code -2 (token expired): the picker shows no group
        cloud.expireAccessToken("13900001000");
        ((SelectGroupControlSightActivity) app.front()).achieveGroup();
        // After achieveGroup asks for the list again under the expired token, the grid must be
        // empty.
        assertTrue(waitFor(() -> grid.getChildCount() == 0));
    }

    /** 新建 Wi-Fi 情景“凉快”：红外宿主下空调的电源键、电视的电源键两个动作，停在情景的动作页 */
    private void addAirConditionerAndTvActions() throws Exception {
        SP_Utils.saveString("roomId", cloud.family(familyId).floors.get(0).rooms.get(0).id);
        device("2561", "20", "4:4:4:4:4:4:4:4", "红外遥控");
        // Adds two remotes under the IR hub: an air conditioner with short address 1001 and a TV
        // with 2002. Both addresses are checked later in the stored action info.
        cloud.addRemote("4:4:4:4:4:4:4:4", "1001", "卧室空调", "格力", "5");
        cloud.addRemote("4:4:4:4:4:4:4:4", "2002", "电视", "索尼", "1");
        openScenes(0);
        steps("tap rl_add", "wheel loopView 1", "tap tv_back", "tap ll_name", "type name 凉快", "tap 确定", "tap iv_icon", "tap select_item_iv",
                "tap ll_add");
        // the IR hub, then its remotes (from the cloud): the AC's power key, the TV's
        assertTrue(waitFor(() -> app.front() instanceof SelectAirDeviceActivity));
        steps("item recyclerView 0");
        assertTrue(waitFor(() -> app.front() instanceof InfraredModelActivity));
        steps("item recyclerView 0");
        assertTrue(waitFor(() -> app.front() instanceof AirActivity));
        // rl_onoff adds the AC's power key, and tv_save brings back the remote list so the TV's
        // key can be added next.
        steps("tap rl_onoff", "tap tv_save");
        assertTrue(waitFor(() -> app.front() instanceof InfraredModelActivity));
        steps("item recyclerView 1");
        assertTrue(waitFor(() -> app.front() instanceof TVActivity));
        steps("tap iv_power", "tap tv_save");
        assertTrue(waitFor(() -> app.front() instanceof InfraredModelActivity));
        // Two back steps leave the remote and hub lists and return to the scene editor, which now
        // holds both actions.
        steps("back", "back");
        assertTrue(waitFor(() -> app.front() instanceof AirSightAddInfoActivity));
    }

    @Test
    public void wifiSceneTakesAirConditionerAndTvActions() throws Exception {
        addAirConditionerAndTvActions();
        steps("tap rl_add");
        assertTrue(toastSaid("添加成功"));
        String modelInfo = cloud.airScenes(familyId).get(0)[3];
        // The action info is JSON text on the cloud. 开机 (power on) marks the AC action, and the
        // TV's code package is 2002,1.
        assertTrue(modelInfo, modelInfo.contains("\"smaShortAddress\":\"1001\"") && modelInfo.contains("开机"));
        assertTrue(modelInfo, modelInfo.contains("\"smaShortAddress\":\"2002\"") && modelInfo.contains("\"smaCodePackage\":\"2002,1\""));
    }

    @Test
    public void infraredHubIsReachedThroughTheRoomPickerWithNoRoomSaved() throws Exception {
        // No room is saved, so the hub list needs a room to be picked before it shows the hub.
        SP_Utils.saveString("roomId", "");
        device("2561", "20", "4:4:4:4:4:4:4:4", "红外遥控");
        openScenes(0);
        steps("tap rl_add", "wheel loopView 1", "tap tv_back", "tap ll_add");
        assertTrue(waitFor(() -> app.front() instanceof SelectAirDeviceActivity));
        SelectAirDeviceActivity select = (SelectAirDeviceActivity) app.front();
        steps("tap rl_chenge", "tap tv_back");
        // The same picker activity must come back showing one hub after the room is chosen.
        assertTrue(waitFor(() -> app.front() == select
                && ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1));
    }

    @Test
    public void aDelayGoesToTheActionTappedAfterAnotherIsDeleted() throws Exception {
        addAirConditionerAndTvActions();
        // the AC's row is deleted in edit mode; the TV's row, now first, gets a delay (the wheel opens on 8 s)
        RecyclerView rv = app.front().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null));
        View ac = rv.findViewHolderForAdapterPosition(0).itemView;
        ac.performLongClick();
        ((ViewGroup) ac.findViewWithTag(123)).getChildAt(0).performClick();
        // Waiting on the adapter count confirms the deletion took effect before the delay is set.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_time).performClick();
        steps("tap tv_back", "tap rl_add");
        assertTrue(toastSaid("添加成功"));
        String modelInfo = cloud.airScenes(familyId).get(0)[3];
        // The AC's address is gone and the stored time is 8, which shows the delay landed on the
        // TV action that is now first.
        assertTrue(modelInfo, !modelInfo.contains("\"smaShortAddress\":\"1001\"") && modelInfo.contains("\"smaExecuteTime\":\"8\""));
    }
}
