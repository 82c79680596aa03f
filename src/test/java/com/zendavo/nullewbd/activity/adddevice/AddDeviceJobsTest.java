/*
 * Covers adding gateways, Zigbee sub-devices and Wi-Fi devices, and the gateway's own Wi-Fi setup,
 * starting from the add menu of the home screen. Tests seed the cloud and gateway stubs, log in
 * through HomeTestBase and drive the screens with scripted steps. They check results in the stubs'
 * records, the local table and the log. The looper runs in paused mode, so queued main-thread work
 * runs when the harness idles it, as waitFor does.
 */
package com.zendavo.nullewbd.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.activity.user.HostActivity;
import com.zendavo.nullewbd.activity.user.UserActivity;
import com.zendavo.nullewbd.activity.wifisetting.WIFIActivity;
import com.zendavo.nullewbd.activity.wifisetting.WIFIDirectLinkActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * 添加设备与网关：从首页 ＋ → 添加设备 进入；网关替身的无线上放着待配对的子设备，搜索时配上。
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddDeviceJobsTest extends HomeTestBase {

    /** 网关编号是 24 位（帧里的设备编号不去掉补齐的 0，短编号对不上） */
    private static final String GW = "GW0000000000000000000001";
    /**
     * Long addresses of the two sub-devices placed on the stub's radio.
     */
    private static final String LIGHT = "9:9:9:9:9:9:9:1", CURTAIN = "9:9:9:9:9:9:9:2";

    /** 首页 ＋ → 添加设备 */
    private void openAddDevice() throws Exception {
        // Entry 5 of the add menu opens AddDeviceActivity.
        steps("tap main_add_more", "item menu_list 5");
        assertTrue(waitFor(() -> app.front() instanceof AddDeviceActivity));
    }

    private CloudServer.Host host(String code) {
        // Linear search of the cloud family's hosts. It returns null when no host has this code,
        // and the waits below rely on that.
        for (CloudServer.Host h : cloud.family(family).hosts) {
            if (h.code.equals(code)) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void gatewaysAreAddedByNumberAndQrRenamedTimedAndDeleted() throws Exception {
        login();
        openAddDevice();
        steps("tap rl_host");
        assertTrue(waitFor(() -> app.front() instanceof HostActivity));

        steps("tap ll_text", "type name 二号网关", "type input GW0000000000000000000002", "tap 确定");
        assertTrue(waitFor(() -> host("GW0000000000000000000002") != null));
        assertEquals("二号网关", host("GW0000000000000000000002").name);

        // The scan path types the code into the capture screen instead of using a camera.
        steps("tap ll_scan", "type capture_result GW0000000000000000000003", "tap capture_ok",
                "type input 三号网关", "tap 确定");
        assertTrue(waitFor(() -> host("GW0000000000000000000003") != null));

        // 网关列表随后按云端重建：等它列出新名字再点
        app.find("三号网关");
        steps("long 二号网关", "tap rl_bianji", "type input 书房网关", "tap 确定");
        assertTrue(waitFor(() -> "书房网关".equals(host("GW0000000000000000000002").name)));

        app.find("书房网关");
        steps("tap timeService");
        // The time-service toast confirms that the renamed gateway answered.
        assertTrue(waitFor(() -> log().contains("toast: 授时成功")));

        steps("long 书房网关", "tap rl_shanchu");
        assertTrue(waitFor(() -> host("GW0000000000000000000002") == null));
    }

    @Test
    public void aZigbeeDeviceIsFoundTriedSwitchedNamedIntoARoomOrRemoved() throws Exception {
        // Replacing the hosts with GW, whose id has 24 characters, lets the device ids in frames
        // match it.
        cloud.family(family).hosts.clear();
        cloud.addHost(family, GW, "网关", "1");
        // The light gives two grid cells and the curtain one, so the search grid should reach 3.
        gateway.putOnRadio(GW, 259, 0, LIGHT, 2);
        gateway.putOnRadio(GW, 512, 0, CURTAIN, 1);
        login();
        openAddDevice();
        steps("tap rl_ziggebe");
        assertTrue(waitFor(() -> app.front() instanceof AddZigbeeDeviceActivity));

        // 搜索：配上的子设备在下一次 0xB1 查询（每 5 秒）里列出，灯两路各一格
        steps("tap tv_start");
        GridView found = (GridView) app.find("gridView");
        assertTrue(waitFor(() -> found.getCount() == 3));
        steps("tap tv_center");
        assertTrue(waitFor(() -> log().contains("toast: 成功")));
        // Confirming sends a 0xB2 frame, and the grid keeps its three cells.
        assertNotNull(frame(0xB2));
        assertEquals(3, ((GridView) app.find("gridView")).getCount());

        // 第 0 路切换成控制面板
        steps("long 普通灯", "tap 切换");
        // Switching channel 0 must set bit 0 of byte 15 in the stub's record for the light.
        assertTrue(waitFor(() -> (gateway.record(GW, LIGHT)[15] & 1) == 1));
        assertTrue(waitFor(() -> "控制面板".equals(((TextView) app.find("tv_name")).getText().toString())));

        // 试一下第 1 路：端口 18，长地址不带 _1
        steps("tap 普通灯");
        GatewayServer.Frame test = frame(0x02);
        assertEquals(LIGHT + "/18", test.longAddressText() + "/" + test.port);
        // Testing channel 1 must also leave bit value 2 set in byte 13 of that record.
        assertEquals(2, gateway.record(GW, LIGHT)[13] & 2);

        // 第 1 路起名放进第一个房间，随后在首页出现
        steps("long 普通灯", "tap 设置", "tap ll_name", "type input 台灯", "tap 确定", "tap ll_room", "tap tv_back",
                "tap rl_add");
        // The cloud device for channel 1 is keyed by the light's long address plus _1.
        assertTrue(waitFor(() -> cloud.family(family).devices.stream()
                .anyMatch(d -> (LIGHT + "_1").equals(d.deviceAddress) && "台灯".equals(d.nickname))));

        // 窗帘从网关上删掉
        steps("long 普通窗帘", "tap 设置", "tap bt_del", "tap 确定");
        assertTrue(waitFor(() -> log().contains("toast: 删除成功")));
        assertFalse(gateway.isPaired(GW, CURTAIN));

        steps("back", "back");
        // Two back steps return to the home screen, where the new name must appear.
        assertTrue(waitFor(() -> app.front() instanceof MainActivity && shows("台灯")));
    }

    private boolean shows(String text) {
        // app.find throws IllegalArgumentException when nothing matches, so a miss becomes false
        // and waitFor keeps polling.
        try {
            return app.find(text) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private CloudServer.Device cloudDevice(String address) {
        // Returns the first cloud device with this address, or null.
        return cloud.family(family).devices.stream().filter(d -> address.equals(d.deviceAddress)).findFirst().orElse(null);
    }

    @Test
    public void aWifiDeviceIsAddedByTypedIdAndByQr() throws Exception {
        // Both ids are online in the cloud stub, so adding by typed id and by scanned code can
        // both succeed.
        cloud.addWifiDeviceOnline("AB9001", "5000");
        cloud.addWifiDeviceOnline("AB9002", "5000");
        login();
        openAddDevice();
        steps("item recycler_jiadian 0");
        assertTrue(waitFor(() -> app.front() instanceof AddWifiDeviceActivity));

        steps("tap ll_text", "type name 空气盒", "type input AB9001", "tap 确定");
        assertTrue(waitFor(() -> log().contains("toast: 添加成功")));
        assertEquals("空气盒", cloudDevice("AB9001").nickname);

        steps("tap ll_scan", "type capture_result AB9002", "tap capture_ok", "type input 卧室盒", "tap 确定");
        assertTrue(waitFor(() -> cloudDevice("AB9002") != null));
        // The Wi-Fi device is also stored locally, with its id as the long address.
        assertNotNull(DataSupport.where("long_address = ?", "AB9002").findFirst(Device.class));
    }

    @Test
    public void theGatewayJoinsWifiBySmartLinkOrThroughItsOwnHotspot() throws Exception {
        login();
        // The wifi step sets the phone's current network. Entry 4 of the user menu and then option
        // 0 open WIFIActivity.
        steps("wifi 家里", "tap main_mine", "item userRecyclerView 4", "item select_dialog_listview 0");
        assertTrue(waitFor(() -> app.front() instanceof WIFIActivity));
        steps("type pswd secret1", "tap ll_next");
        assertTrue(waitFor(() -> log().contains("配置成功")));
        steps("tap 我知道了");
        assertTrue(waitFor(() -> app.front() instanceof UserActivity));

        // Option 1 of the same dialog opens WIFIDirectLinkActivity.
        steps("item userRecyclerView 4", "item select_dialog_listview 1");
        assertTrue(waitFor(() -> app.front() instanceof WIFIDirectLinkActivity));
        // 各页的按钮倒数完才显示“我知道了”“已连接，开始配置”，tap 等它们出现
        steps("type ed_wifi_name 家里", "type ed_wifi_pwd secret1", "tap confirm_btn", "tap 我知道了");
        // 第三页的按钮倒数完之前点不动
        assertFalse(app.find("confirm_btn").isClickable());
        steps("tap 已连接，开始配置");
        // 热点模块收下设置后按 STA 重启
        assertTrue(waitFor(() -> "STA".equals(app.apModule().mode())));
        assertEquals("家里", app.apModule().ssid());
        assertEquals("WPA2PSK,AES,secret1", app.apModule().key());
        assertEquals("STA", app.apModule().mode());
    }
}
