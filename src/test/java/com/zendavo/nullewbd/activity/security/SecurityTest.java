/*
 * Tests the security-device screens reached from the home "+" menu, built on DeviceScreens for the
 * app, the stub cloud and gateway, the family and host ids, and the device, frame and toast
 * helpers used here. Each test seeds devices or gateway scenes, logs in, opens the security list
 * and works through it with step lines. It then checks both the app's lists and what the stubs
 * hold or received: renamed, deleted and room-changed devices, trigger-to-scene bindings, a body
 * sensor's settings and radio-frequency sub-devices. Gateway frames are checked byte by byte, so
 * these tests pin the frame layouts the app writes.
 */
package com.zendavo.nullewbd.activity.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.DeviceScreens;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;


/**
 * 安防设备（首页“+”菜单“安防”）：房间里的安防设备、触发器的情景绑定、人体感应设置、射频子设备。
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends DeviceScreens {

    /**
     * Long addresses of the body sensor and the door sensor; cloudName and local look devices up
     * by these.
     */
    private static final String BODY = "7:7:7:7:7:7:7:7", DOOR = "8:8:8:8:8:8:8:8";

    private void steps(String... lines) throws Exception {
        for (String line : lines) {
            app.step(line);
        }
    }

    /** Home "+" → 安防: the security devices of the current room. */
    private SecurityActivity openSecurity(int n) throws Exception {
        // Menu item 4 opens the security list. Waiting for the list size stops the test from
        // acting on a list that is still loading.
        steps("tap main_add_more", "item menu_list 4");
        assertTrue(waitFor(() -> app.front() instanceof SecurityActivity && ((SecurityActivity) app.front()).list.size() == n));
        return (SecurityActivity) app.front();
    }

    /** Taps a view of a row, once the list has laid the row out (after a change it takes a layout pass). */
    private void tapRow(int recyclerId, int position, int viewId) {
        RecyclerView rv = app.front().findViewById(recyclerId);
        // A null holder means the row is not laid out yet, so clicking it straight away could
        // fail.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** Opens the scene list of a trigger row (SightModelListActivity) and picks a scene there, then saves. */
    private void pickScene(String row, String scene) throws Exception {
        steps("tap " + row);
        assertTrue(waitFor(() -> app.front() instanceof SightModelListActivity));
        // tv_save keeps the choice, and callers then wait for their own screen to be in front
        // again.
        steps("tap " + scene, "tap tv_save");
    }

    private String cloudName(String longAddress) {
        // Scans the family's cloud devices in a loop. A null result means the cloud no longer has
        // that long address, which the delete check relies on.
        for (CloudServer.Device d : cloud.family(familyId).devices) {
            if (longAddress.equals(d.deviceAddress)) {
                return d.nickname;
            }
        }
        return null;
    }

    @Test
    public void roomDevicesAreListedRenamedDeletedAndRoomChanged() throws Exception {
        CloudServer.Family fam = cloud.family(familyId);
        CloudServer.Room bedroom = new CloudServer.Room();
        bedroom.id = "9001";
        bedroom.floorId = fam.floors.get(0).id;
        bedroom.name = "卧室";
        fam.floors.get(0).rooms.add(bedroom);
        // The door sensor goes in a second room, so it only shows in the list after the room
        // change below.
        cloud.addDevice(familyId, bedroom.id, HOST, "卧室门磁", "778", "0", "31", DOOR);
        device("777", "21", BODY);
        device("776", "22", "6:6:6:6:6:6:6:6");
        login();
        SecurityActivity s = openSecurity(2);

        steps("long 设备777", "tap 设备777", "tap 修改名称", "type input 走廊感应", "tap 确定");
        assertTrue(waitFor(() -> "走廊感应".equals(local(BODY).getNickname())));
        assertEquals("走廊感应", cloudName(BODY));

        steps("long 设备776");
        // After the long press, the delete icon on row 1 is tapped; the checks below expect 776 to
        // be removed both locally and on the cloud.
        tapRow(R.id.sight_left_recycler, 1, R.id.iv_del);
        steps("tap 确定");
        assertTrue(waitFor(() -> local("6:6:6:6:6:6:6:6") == null && s.list.size() == 1));
        assertNull(cloudName("6:6:6:6:6:6:6:6"));

        // Wheel entry 1 selects the bedroom added above, so the list then holds only its door
        // sensor.
        steps("tap rl_chenge", "wheel loopView1 1", "tap tv_back");
        assertTrue(waitFor(() -> app.front() == s && s.list.size() == 1 && "卧室门磁".equals(s.list.get(0).getNickname())));
    }

    @Test
    public void triggerBindingsAreAddedChangedSetAndDeleted() throws Exception {
        // The first number given for each scene comes back as the binding's position below: 3 for
        // 回家, and 4 once 离家 is picked.
        gateway.addScene(HOST, 3, 2, "回家");
        gateway.addScene(HOST, 4, 5, "离家");
        device("778", "31", DOOR);
        login();
        openSecurity(1);
        steps("tap 设备778");
        assertTrue(waitFor(() -> app.front() instanceof AddSecurityActivity));
        AddSecurityActivity a = (AddSecurityActivity) app.front();

        // add: the door sensor's "open" triggers 回家
        pickScene("点击添加", "回家");
        GatewayServer.Frame add = frame(0xA5);
        // The add frame must be 38 bytes. The row's model then holds the scene position, the
        // sensor's type and short address, trigger index 1, and an execution string that starts
        // with 1,0.
        assertEquals(38, add.data.length);
        assertTrue(waitFor(() -> app.front() == a && a.list.size() == 1 && a.list.get(0).getName().startsWith("回家")));
        AddSecurityActivity.Model m = a.list.get(0);
        assertEquals(3, m.getPosition());
        assertEquals("778", m.getDeviceType());
        assertEquals("31", m.getDeviceAddress());
        assertEquals(1, m.getIndex());
        assertTrue(m.getExecution().startsWith("1,0,"));

        // change the scene to 离家
        pickScene("回家", "离家");
        // Changing the scene sends 0xA8 with the binding's position in byte 0. Deleting later
        // sends 0xA6 with that same position.
        assertEquals(m.getBindPosition(), frame(0xA8).data[0]);
        assertTrue(waitFor(() -> app.front() == a && a.list.get(0).getName().startsWith("离家")));

        // execution settings: the scene no longer runs
        tapRow(R.id.recyclerView, 0, R.id.ll_set);
        steps("tap sw_execution", "tap tv_save");
        // Byte 17 of the change frame holds the execution switch, which is now 0, and the row's
        // execution string follows as 0,0.
        assertEquals(0, frame(0xA8).data[17]);
        assertTrue(waitFor(() -> app.front() == a && a.list.get(0).getExecution().startsWith("0,0,")));
        assertEquals(4, a.list.get(0).getPosition());

        // delete
        steps("long 离家");
        tapRow(R.id.recyclerView, 0, R.id.iv_del);
        assertEquals(m.getBindPosition(), frame(0xA6).data[0]);
        assertTrue(toastSaid("删除成功"));
        assertTrue(waitFor(() -> a.list.isEmpty() && gateway.bindings(HOST).isEmpty()));
    }

    @Test
    public void thresholdBindingKeepsTheGatewayScale() throws Exception {
        gateway.addScene(HOST, 3, 2, "降温");
        device("776", "22", "6:6:6:6:6:6:6:6");
        login();
        openSecurity(1);
        steps("tap 设备776");
        assertTrue(waitFor(() -> app.front() instanceof AddSecurityActivity));
        AddSecurityActivity a = (AddSecurityActivity) app.front();
        // temperature above: the value wheel's first entry
        steps("tap 点击设置", "tap tv_back");
        // requestValue is whatever the wheel's first entry shows, so the test reads it instead of
        // assuming a number.
        int first = Integer.parseInt(a.requestValue);
        assertEquals(1, a.requestIndex);
        pickScene("点击添加", "降温");
        GatewayServer.Frame add = frame(0xA5);
        // Bytes 15 and 16 hold the threshold as (value + 128) × 100, low byte first. For example,
        // a value of 30 gives 158 × 100 = 15800, which is sent as 0xB8 and then 0x3D.
        assertEquals((first + 128) * 100, (add.data[15] & 0xFF) | (add.data[16] & 0xFF) << 8);
        assertTrue(waitFor(() -> app.front() == a && a.list.size() == 1));
        assertTrue(waitFor(() -> ("温度高于" + first + "℃").equals(rowText(0))));

        // a new threshold on the bound row, then saved with the scene: the gateway keeps it scaled
        steps("tap 温度高于" + first + "℃", "wheel loopView1 2", "tap tv_back");
        assertTrue(waitFor(() -> ("温度高于" + (first + 2) + "℃").equals(rowText(0))));
        // Picking the same scene again saves the changed threshold, which 0xA8 sends with the same
        // scaling.
        pickScene("降温", "降温");
        GatewayServer.Frame change = frame(0xA8);
        assertEquals((first + 2 + 128) * 100, (change.data[15] & 0xFF) | (change.data[16] & 0xFF) << 8);
    }

    private String rowText(int position) {
        RecyclerView rv = app.front().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out; the waits in the test retry until the text
        // matches.
        return h == null ? null : ((android.widget.TextView) h.itemView.findViewById(R.id.tv_cf)).getText().toString();
    }

    @Test
    public void bodySensorLinkageDelayAndSwitchAreWritten() throws Exception {
        device("777", "21", BODY);
        login();
        openSecurity(1);
        steps("long 设备777", "tap 设备777", "tap 设置参数");
        assertTrue(waitFor(() -> app.front() instanceof SetSecurityDataActivity));
        // Opening the settings reads the sensor with 0x03 at its short address 21. Saving then
        // writes to that same address with 0x06.
        GatewayServer.Frame read = frame(0x03);
        assertEquals(21, read.address);
        steps("seek seek_body_infrared 3", "tap sw_link", "tap tv_save");
        GatewayServer.Frame write = frame(0x06);
        assertEquals(21, write.address);
        assertTrue(toastSaid("成功"));
        // After seek position 3 and a tap on the link switch, the gateway must hold 30 and 0 for
        // this sensor.
        assertArrayEquals(new byte[]{30, 0}, gateway.bodySensor(HOST, BODY));
    }

    @Test
    public void rfSubDeviceIsCreatedListedPutInRoomBoundAndDeleted() throws Exception {
        gateway.addScene(HOST, 3, 2, "报警");
        login();
        // Item 5 of the home menu, then entry 8 of its common list, opens the radio-frequency add
        // screen.
        steps("tap main_add_more", "item menu_list 5", "item recycler_changyong 8");
        assertTrue(waitFor(() -> app.front() instanceof AddRadioFrequencyActivity));
        steps("tap ll_name", "type input 按钮", "tap 确定", "tap iv_add");
        assertTrue(waitFor(() -> app.front() instanceof SelectRFIconActivity));
        tapRow(R.id.select_sight_recycler, 1, R.id.select_item_iv);
        steps("tap iv_mp", "tap tv_back", "tap bt_study");
        GatewayServer.Frame create = frame(0xE0);
        // Byte 1 of the 0xE0 create frame must be 1, and the second create below sends the same.
        assertEquals(1, create.data[1]);
        assertTrue(toastSaid("添加成功"));
        assertTrue(waitFor(() -> app.front() instanceof RadioFrequencyActivity && ((RadioFrequencyActivity) app.front()).list.size() == 1));
        // a second one, then the first is deleted from the gateway
        steps("back", "tap bt_study");
        assertEquals(1, frame(0xE0).data[1]);
        assertTrue(waitFor(() -> app.front() instanceof RadioFrequencyActivity && ((RadioFrequencyActivity) app.front()).list.size() == 2));
        RadioFrequencyActivity rf = (RadioFrequencyActivity) app.front();
        assertTrue(rf.list.get(0).getName().startsWith("按钮"));
        steps("long 按钮", "tap rl_shanchu");
        // Deleting the first sub-device sends 0xE1 with 0 in byte 0, after which the gateway keeps
        // one sub-device.
        assertEquals(0, frame(0xE1).data[0]);
        assertTrue(waitFor(() -> rf.list.size() == 1 && gateway.rfDevices(HOST).size() == 1));

        // the other is put in the current room: the cloud keeps it as a 171 device, the list drops it
        steps("long 按钮", "tap rl_bianji");
        // Putting it in the room empties this list and leaves a local Device row of type 171.
        assertTrue(waitFor(() -> rf.list.isEmpty() && !DataSupport.where("device_type = ?", "171").find(Device.class).isEmpty()));

        // its bindings: 44-byte records from 0xE6
        steps("back", "back", "back");
        openSecurity(1);
        steps("tap 按钮");
        assertTrue(waitFor(() -> app.front() instanceof AddSecurityActivity));
        AddSecurityActivity a = (AddSecurityActivity) app.front();
        pickScene("点击添加", "报警");
        // Binding this sub-device to a scene sends a 24-byte 0xE3 frame instead of the 0xA5 frame
        // used for sensors.
        assertEquals(24, frame(0xE3).data.length);
        assertTrue(waitFor(() -> app.front() == a && a.list.size() == 1 && a.list.get(0).getName().startsWith("报警")));
        // The row's long address is "1", and its execution string starts with 1,0, as a new sensor
        // binding's does.
        assertEquals("1", a.list.get(0).getLongAddress());
        assertTrue(a.list.get(0).getExecution().startsWith("1,0,"));
    }
}
