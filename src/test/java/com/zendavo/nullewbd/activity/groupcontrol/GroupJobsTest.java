/*
 * Tests group control, multi-control and keypad binding, each opened from the home "+" menu. The
 * tests drive the UI with app.step scripts (tap, long, item, type, wheel, back). They then check
 * the frames the app sent to the gateway stub and the records of the gateway and cloud stubs.
 * Group membership uses 0x07 frames to the device; whole-group commands are 0x02 frames addressed
 * to 0xFFE0. Multi-control uses 0xC1 to create, 0xC2 to delete and 0xC3 when the list is fetched
 * again, and keypad binding uses 0x08. Two-byte numbers in these frames go low byte first.
 */
package com.zendavo.nullewbd.activity.groupcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.SettingPanelStateActivity;
import com.zendavo.nullewbd.activity.bindfreep.SelectBindDeviceActivity;
import com.zendavo.nullewbd.activity.bindfreep.SelectBindFreepDeviceActivity;
import com.zendavo.nullewbd.activity.device.DeviceScreens;
import com.zendavo.nullewbd.activity.multimedia.MultiControlActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 组控、多控与键盘绑定：从首页“+”菜单（组控、多控、键盘绑定）打开，帧经应用自己的网关连接到网关替身，
 * 组经云端替身（group/control/*）。
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends DeviceScreens {

    /**
     * Long addresses of an LED, a light and a keypad. Their last bytes, 12, 13 and 15, show up as
     * the last long-address byte in the frames checked below.
     */
    private static final String LED = "1:2:3:4:5:6:7:12", LIGHT = "1:2:3:4:5:6:7:13", KEYPAD = "1:2:3:4:5:6:7:15";

    /** 首页“+”菜单的第 n 项（7 组控、8 多控、9 键盘绑定） */
    private <T extends Activity> T menu(int n, Class<T> cls) throws Exception {
        // The menu entry is picked by its index n. The cast is safe only because waitFor first saw
        // an instance of cls in front.
        click(R.id.main_add_more);
        app.step("item menu_list " + n);
        assertTrue(waitFor(() -> cls.isInstance(app.front())));
        return cls.cast(app.front());
    }

    private void steps(String... lines) throws Exception {
        // Runs the script lines one after another through app.step, in the order given.
        for (String line : lines) {
            app.step(line);
        }
    }

    /** 等最前面的窗口（先看对话框，如加载框）里能找到这个视图 */
    private boolean findable(String key) {
        // app.find throws IllegalArgumentException while nothing matches the key. Returning false
        // instead lets the wait go on rather than the exception ending the test.
        return waitFor(() -> {
            try {
                return app.find(key) != null;
            } catch (IllegalArgumentException e) {
                return false;
            }
        });
    }

    @Test
    public void groupIsMadeGetsAnLedThatIsRemovedAndIsDeleted() throws Exception {
        // An LED of type 258 with short address 4664, the address the group add frame must carry.
        device("258", "4664", LED);
        login();
        menu(7, GroupControlActivity.class);
        assertTrue(findable("添加组"));
        // 添加格子 → 选网关（GroupControlHostActivity）→ 新建组：名称、图标，保存
        steps("tap 添加组", "tap 确定");
        assertTrue(waitFor(() -> app.front() instanceof AddGroupActivity));
        steps("tap ll_name", "type name 客厅", "tap 确定", "tap iv_icon", "tap select_item_iv", "tap rl_add");
        assertTrue(toastSaid("添加成功"));
        assertTrue(waitFor(() -> app.front() instanceof GroupControlActivity) && findable("客厅"));

        // 选中的组点开是组员页；添加行 → 选 LED：0x07 [0, 组号] 发给这个 LED
        steps("long 客厅", "tap 客厅");
        assertTrue(waitFor(() -> app.front() instanceof GroupAddDeviceInfoActivity) && findable("ll_add"));
        steps("tap ll_add", "item recyclerView 0");
        // The add frame goes to the LED itself, with its long address and short address 4664. Its
        // data is 0, then group number 1 as two bytes: [0, 1, 0].
        GatewayServer.Frame add = frame(0x07);
        assertEquals(LED, add.longAddressText());
        assertEquals(4664, add.address);
        assertArrayEquals(new byte[]{0, 1, 0}, add.data);
        assertTrue(toastSaid("成功"));
        // Adding the same LED again sends a second 0x07 frame that is refused, and the screen says
        // the LED is already bound.
        steps("item recyclerView 0");
        frame(0x07);
        assertTrue(toastSaid("加入组控失败，已被绑定"));

        steps("back");
        assertTrue(waitFor(() -> app.front() instanceof GroupAddDeviceInfoActivity) && findable("设备258"));
        steps("long 设备258", "tap @sys_delete_grey");
        // Removal uses 1 in place of 0 with the same group number, and the cloud's member list for
        // group 1 becomes empty.
        assertArrayEquals(new byte[]{1, 1, 0}, frame(0x07).data);
        assertTrue(toastSaid("删除成功"));
        assertTrue(cloud.groupMembers(HOST, 1).isEmpty());

        steps("back");
        assertTrue(waitFor(() -> app.front() instanceof GroupControlActivity) && findable("客厅"));
        // Deleting the selected group shows 成功1.
        steps("long 客厅", "tap iv_del", "tap 确定");
        assertTrue(toastSaid("成功1"));
        steps("back");
        // Reopening fetches the group list again.
        GroupControlActivity groups = menu(7, GroupControlActivity.class);
        // 列表从云端重新取来（加载框关上）：只剩“添加组”格子，没有“客厅”
        assertTrue(findable("添加组"));
        RecyclerView grid = groups.findViewById(R.id.rv_group_control);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null));
        // Only the add cell remains, so the adapter holds one item and no row reads 客厅.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNull(findText(app.front().getWindow().getDecorView(), "客厅"));
    }

    @Test
    public void wholeGroupIsDrivenThroughGroupAddressing() throws Exception {
        device("258", "4664", LED);
        cloud.addGroup(familyId, HOST, 258, "全屋", 0, "258");
        assertEquals(1, cloud.groupMember(HOST, 258, LED, true));
        login();
        menu(7, GroupControlActivity.class);
        assertTrue(findable("全屋"));
        steps("tap 全屋");
        assertTrue(waitFor(() -> app.front() instanceof EnterGroupControlActivity));

        // 组命令：地址 0xFFE0，长地址是组号的两个字节（低位在前）重复四次，设备类型是组类型
        click(R.id.bt_open_or_close);
        GatewayServer.Frame onOff = frame(0x02);
        assertEquals(0xFFE0, onOff.address);
        // Group 258 is 0x0102, so its bytes low first are 2, 1. Repeated four times, they give the
        // long address 2:1:2:1:2:1:2:1.
        assertEquals("2:1:2:1:2:1:2:1", onOff.longAddressText());
        assertEquals(258, onOff.deviceType);
        assertEquals(0x3A, onOff.port);
        assertArrayEquals(new byte[]{0, 2}, onOff.data);
        // The stub applied the command to the member LED, setting bit 0 of byte 12 in its record.
        assertEquals(1, gateway.record(HOST, LED)[12] & 1);

        View wheel = app.front().findViewById(R.id.iv_cvu);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up with the same timestamp, at 90% of the wheel's width and half its
            // height, act as one tap on the colour wheel. Only the port and the two-byte length of
            // the colour frame are checked.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, wheel.getWidth() * 0.9f, wheel.getHeight() / 2f, 0));
        }
        GatewayServer.Frame colour = frame(0x02);
        assertEquals(0x12, colour.port);
        assertEquals(2, colour.data.length);

        seek(R.id.sb_brightness, 60);
        GatewayServer.Frame level = frame(0x02);
        assertEquals(0x44, level.port);
        assertArrayEquals(new byte[]{60, 0}, level.data);
        // Brightness 60 goes as [60, 0] and is stored in the seven bits above the power bit: (60
        // << 1 | 1) & 0xFF >> 1 gives 60.
        assertEquals(60, (gateway.record(HOST, LED)[12] & 0xFF) >> 1);

        seek(R.id.sb_cw_color, 1300);
        GatewayServer.Frame kelvin = frame(0x02);
        assertEquals(0x08, kelvin.port);
        // A0 0F read low byte first is 0x0FA0 = 4000, the value sent for seek position 1300. Like
        // the other group commands, it uses the group's long address.
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x0F}, kelvin.data);
        assertEquals("2:1:2:1:2:1:2:1", kelvin.longAddressText());
    }

    @Test
    public void multiControlIsListedPerHostCreatedOpenedAndDeleted() throws Exception {
        String host2 = "HOST-0007";
        // A second host, so the multi-control lists of two gateways can be checked apart.
        cloud.addHost(familyId, host2, "二楼网关", "1");
        cloud.addDevice(familyId, null, HOST, "左窗帘", "512", "0", "4668", "1:2:3:4:5:6:7:16");
        cloud.addDevice(familyId, null, HOST, "右窗帘", "512", "0", "4669", "1:2:3:4:5:6:7:17");
        cloud.addDevice(familyId, null, HOST, "窗帘面板", "516", "0", "4670", "1:2:3:4:5:6:7:18");
        // The light's long address carries channel suffix _1, and the panel's carries _0.
        cloud.addDevice(familyId, null, host2, "客厅灯", "259", "0", "4665", LIGHT + "_1");
        cloud.addDevice(familyId, null, host2, "面板", "265", "0", "4666", "1:2:3:4:5:6:7:14_0");
        login();
        // Waits until the panel synced from the cloud is found in the local table.
        assertTrue(waitFor(() -> local("1:2:3:4:5:6:7:14_0") != null));
        menu(8, MultiControlActivity.class);
        assertTrue(findable("ll_add"));

        // 两个窗帘跟一个窗帘面板：0xC1 [FF, 3, 3 × (类型 2 字节, 长地址 8 字节, 尾字节)]，35 字节
        steps("tap ll_add", "tap 左窗帘", "tap 右窗帘", "tap tv_next", "tap 窗帘面板", "tap rl_chenge");
        GatewayServer.Frame curtains = frame(0xC1);
        assertEquals(HOST, curtains.deviceId);
        assertEquals(35, curtains.data.length);
        assertEquals(3, curtains.data[1]);
        // The frame is header FF, count 3, then 11-byte entries. The first entry is type 512 =
        // 0x0200 as 0, 2, then the long address, then tail 0, so the length is 2 + 3 × 11 = 35.
        assertArrayEquals(new byte[]{(byte) 0xFF, 3, 0, 2, 1, 2, 3, 4, 5, 6, 7, 16, 0}, Arrays.copyOf(curtains.data, 13));
        // The third entry starts at 2 + 2 × 11 = 24, with panel type 516 = 0x0204 as 4, 2.
        assertArrayEquals(new byte[]{4, 2, 1, 2, 3, 4, 5, 6, 7, 18, 0}, Arrays.copyOfRange(curtains.data, 24, 35));
        assertTrue(toastSaid("成功"));

        // 另一个网关上的灯跟一个面板：灯的路号是尾字节
        assertTrue(waitFor(() -> app.front() instanceof MultiControlActivity) && findable("ll_add"));
        steps("tap ll_add", "tap 客厅灯", "tap 面板", "tap rl_chenge");
        GatewayServer.Frame light = frame(0xC1);
        // The frame goes to host2, the gateway the light belongs to, rather than HOST.
        assertEquals(host2, light.deviceId);
        // Count 2. The light's type 259 = 0x0103 is sent as 3, 1, and its tail byte 1 comes from
        // the _1 suffix.
        assertArrayEquals(new byte[]{(byte) 0xFF, 2, 3, 1, 1, 2, 3, 4, 5, 6, 7, 13, 1}, Arrays.copyOf(light.data, 13));

        // 两个网关的多控组都列出来
        assertTrue(waitFor(() -> app.front() instanceof MultiControlActivity) && findable("窗帘面板") && findable("客厅灯"));
        RecyclerView list = app.front().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        // 面板位置上的图标点开底部菜单“设置面板”
        View panel = findText(app.front().getWindow().getDecorView(), "窗帘面板");
        ((ViewGroup) panel.getParent()).getChildAt(0).performClick();
        steps("tap 设置面板");
        assertTrue(waitFor(() -> app.front() instanceof SettingPanelStateActivity));
        // The panel settings screen receives the panel's own type and long address as extras.
        assertEquals("516", app.front().getIntent().getStringExtra("deviceType"));
        assertEquals("1:2:3:4:5:6:7:18", app.front().getIntent().getStringExtra("longAddress"));
        // 设置页先显示加载框（它收到面板的设置才关），返回键先关它
        for (int i = 0; i < 3 && app.front() instanceof SettingPanelStateActivity; i++) {
            // Pressed at most three times; the loop stops as soon as the settings screen is no
            // longer in front.
            steps("back");
        }

        assertTrue(waitFor(() -> app.front() instanceof MultiControlActivity) && findable("左窗帘"));
        steps("long 左窗帘", "tap @sys_delete_grey");
        // The delete frame carries [1]. Only HOST's group is gone, host2's group stays, and the
        // list drops to two items.
        assertArrayEquals(new byte[]{1}, frame(0xC2).data);
        assertTrue(toastSaid("删除成功"));
        assertTrue(gateway.multiControls(HOST).isEmpty());
        assertEquals(1, gateway.multiControls(host2).size());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void multiControlWhoseDevicesAreGoneIsDeleted() throws Exception {
        device("259", "4665", LIGHT + "_1");
        device("265", "4666", "1:2:3:4:5:6:7:14_0");
        login();
        menu(8, MultiControlActivity.class);
        assertTrue(findable("ll_add"));
        steps("tap ll_add", "tap 设备259", "tap 设备265", "tap rl_chenge");
        frame(0xC1);
        assertTrue(waitFor(() -> app.front() instanceof MultiControlActivity) && findable("设备265"));

        // 两个设备已不在本地表里，网关上的组还在：重新列出时这组没有设备，它的 ✕ 照样删掉它
        DataSupport.deleteAll(Device.class);
        // Opening add and going straight back lists the groups again, which sends a 0xC3 frame.
        steps("tap ll_add", "back");
        frame(0xC3);
        assertTrue(waitFor(() -> !loading()));
        RecyclerView list = app.front().findViewById(R.id.recyclerView);
        // 重新绑定的行不留上一回的名字、面板的点击和抬起的阴影
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The rebound row must show an empty name, since neither device is found locally.
        assertEquals("", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertFalse(row.findViewById(R.id.image1).hasOnClickListeners());
        // Equal elevations on both cards mean no card keeps the raised shadow from the last
        // binding.
        assertEquals(((CardView) row.findViewById(R.id.card1)).getCardElevation(), ((CardView) row.findViewById(R.id.card0)).getCardElevation(), 0f);
        row.performLongClick();
        steps("tap @sys_delete_grey");
        // The delete still goes to HOST even though the row shows no devices.
        assertEquals(HOST, frame(0xC2).deviceId);
        assertTrue(toastSaid("删除成功"));
        assertTrue(gateway.multiControls(HOST).isEmpty());
    }

    /** 键盘绑定：灯 259 选中后，把键盘 267 的第 key 键绑给它 */
    private void bindKey(int key) throws Exception {
        // The light's suffix _0 and the keypad's _key mark the channel and the key that the bind
        // screens list.
        device("259", "4665", LIGHT + "_0");
        device("267", "4667", KEYPAD + "_" + key);
        login();
        menu(9, SelectBindDeviceActivity.class);
        steps("tap 设备259");
        assertTrue(waitFor(() -> app.front() instanceof SelectBindFreepDeviceActivity));
        // The keypad row label joins the device name with 键 and the key number.
        steps("tap 设备267-键" + key, "tap btn_bind");
    }

    @Test
    public void keypadKeyIsBoundAndUnbound() throws Exception {
        bindKey(2);

        // 29 字节：[绑定 0, 6, 0, 灯的类型、路口、短地址、长地址, 键盘的类型、键的路口、短地址、长地址]
        GatewayServer.Frame bind = frame(0x08);
        // The bind frame is addressed to the keypad: type 267, short address 4667, keypad long
        // address.
        assertEquals(267, bind.deviceType);
        assertEquals(4667, bind.address);
        assertEquals(KEYPAD, bind.longAddressText());
        // The light part is type 259 as 3, 1, port 8, short address 4665 = 0x1239 as 39 12, then
        // its long address. From index 16 comes the keypad part: 267 = 0x010B as 11, 1, key port
        // 18, and 4667 = 0x123B as 3B 12.
        assertArrayEquals(new byte[]{0, 6, 0, 3, 1, 8, 0x39, 0x12, 1, 2, 3, 4, 5, 6, 7, 13,
                11, 1, 18, 0x3B, 0x12, 1, 2, 3, 4, 5, 6, 7, 15}, bind.data);
        assertTrue(toastSaid("成功"));
        // The stub records that keypad port 18 now drives port 8 of the light.
        assertEquals(LIGHT + "_8", gateway.keypadBinding(HOST, KEYPAD, 18));

        // 解绑按钮在发出后的 10 秒倒计时里隐藏，这里直接按
        app.front().findViewById(R.id.btn_unbind).performClick();
        GatewayServer.Frame unbind = frame(0x08);
        // Unbinding sends the same command with first byte 1, and the stub drops the binding on
        // port 18.
        assertEquals(1, unbind.data[0]);
        assertTrue(toastSaid("成功"));
        assertNull(gateway.keypadBinding(HOST, KEYPAD, 18));
    }

    @Test
    public void theFifthKeyIsBoundOnItsOwnPort() throws Exception {
        bindKey(5);

        // 键 5 的路口是 38
        assertEquals(38, frame(0x08).data[18]);
        assertTrue(waitFor(() -> (LIGHT + "_8").equals(gateway.keypadBinding(HOST, KEYPAD, 38))));
    }
}
