/*
 * Adds cameras of several kinds through the app's screens and checks both the cloud's device list
 * for the family and the local LitePal Device table. Each test logs in through the base class and
 * walks the menus with steps. It then waits either for a screen to come to the front or for text
 * to appear in the log after a given point. One test opens the brand services with SMS codes;
 * others open them beforehand with openCameraServices, so the brand buttons lead straight to
 * adding.
 */
package com.zendavo.nullewbd.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.activity.wifisetting.VoiceWifiActivity;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;
import com.zendavo.stub.server.CloudServer;
import com.lechange.opensdk.device.LCOpenSDK_DeviceInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 添加摄像头：首页“+”菜单 → 添加设备 → 摄像头图标打开选品牌界面（AddCameraActivity），云端与乐橙、萤石、P2P 的替身在本机。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraAddTest extends HomeTestBase {

    /** 从首页“+”菜单的“添加设备”打开添加设备界面，点摄像头图标进选品牌界面 */
    private void openAddCamera() throws Exception {
        login();
        steps("tap main_add_more", "item menu_list 5", "item recycler_jiankong 0");
        awaitFront(AddCameraActivity.class);
    }

    private void awaitFront(Class<?> screen) {
        // The log is the failure message, so a wait that times out shows what the app did.
        assertTrue(log(), waitFor(() -> screen.isInstance(app.front())));
    }

    /** 做这些步骤，再等这之后的日志里出现 text（对话框、Toast） */
    private void stepsUntil(String text, String... lines) throws Exception {
        // Searching only from the log's length before the steps stops an earlier occurrence of the
        // same text, such as a previous success dialog, from ending the wait.
        int from = log().length();
        steps(lines);
        assertTrue(log(), waitFor(() -> log().indexOf(text, from) >= 0));
    }

    private CloudServer.Device cloudCamera(String serial) {
        // Reads the family's device list while holding the cloud object's monitor, and returns
        // null when no device has that address.
        synchronized (cloud) {
            return cloud.family(family).devices.stream().filter(d -> serial.equals(d.deviceAddress)).findFirst().orElse(null);
        }
    }

    private Device localCamera(String serial) {
        // The serial is stored in long_address, and the result is null while the camera has not
        // been added.
        return DataSupport.where("long_address = ?", serial).findFirst(Device.class);
    }

    /** 手动添加一台 P2P 摄像头，等“添加成功”并确定（回到选品牌界面） */
    private void addP2P(String name, String id, String code) throws Exception {
        steps("tap rl_wl", "tap rl_sd", "type et_camera_name " + name, "type et_device_address " + id,
                "type et_verify_code " + code);
        stepsUntil("\"添加成功\"", "tap confirm");
        steps("tap 确定");
        awaitFront(AddCameraActivity.class);
    }

    /** 萤石、乐橙各用短信验证码开通服务，开通后进入各自的添加界面 */
    @Test
    public void openServicesWithSmsCode() throws Exception {
        openAddCamera();
        steps("tap rl_ys");
        awaitFront(OpenYSServiceActivity.class);
        stepsUntil("\"发送成功\"", "tap tv_getmsm");
        // The wrong code 000000 must give the error dialog first. Each leading tap on 确定 dismisses
        // the dialog left by the step before.
        stepsUntil("\"验证码错误\"", "tap 确定", "type et_yzm 000000", "tap tv_open");
        // The code accepted here is "sms:" followed by PHONE.
        stepsUntil("\"开通成功\"", "tap 确定", "type et_yzm sms:" + PHONE, "tap tv_open");
        steps("tap 确定");
        awaitFront(AddYSCameraActivity.class);
        steps("back", "back", "tap rl_lc");
        awaitFront(OpenLCServiceActivity.class);
        stepsUntil("\"发送成功\"", "tap tv_getmsm");
        stepsUntil("\"开通成功\"", "tap 确定", "type et_yzm sms:" + PHONE, "tap tv_open");
        steps("tap 确定");
        awaitFront(CameraDeviceAddActivity.class);
        // 开通后再点品牌直接进入添加
        steps("back", "back");
        awaitFront(AddCameraActivity.class);
        steps("tap rl_ys");
        awaitFront(AddYSCameraActivity.class);
    }

    /**
     * 扫乐橙二维码，无线添加（配网、搜索、验证码 8 位直接绑定），紧接着（不回首页）有线添加
     * （码里没有安全码：在弹框里输入密钥初始化后绑定），然后列表里有它们
     */
    @Test
    public void addLeChangeWirelessThenWiredWithKey() throws Exception {
        cloud.openCameraServices(PHONE);
        openAddCamera();
        steps("tap rl_lc");
        awaitFront(CaptureActivity.class);
        // The scan text is typed into capture_result, and its SN and SC parts fill ed_sn and
        // ed_security.
        steps("type capture_result {SN:4J0ABCD1234567,DT:IPC-C22,SC:L2A3B4C5}", "tap capture_ok");
        awaitFront(CameraDeviceAddActivity.class);
        assertEquals("4J0ABCD1234567", ((EditText) app.find("ed_sn")).getText().toString());
        assertEquals("L2A3B4C5", ((EditText) app.find("ed_security")).getText().toString());
        steps("type ed_device_name 门口", "type ed_wifi_psw secret", "tap btn_wireless");
        assertTrue(log(), waitFor(() -> localCamera("4J0ABCD1234567") != null));
        // This camera is not yet on the network, so wireless adding passes through
        // InitDeviceActivity; the online camera in the last test does not.
        assertTrue(log(), log().contains("started InitDeviceActivity"));
        assertEquals("L2A3B4C5", cloudCamera("4J0ABCD1234567").cameraPwd);
        assertEquals("4", localCamera("4J0ABCD1234567").getDevice_type());

        awaitFront(AddCameraActivity.class);
        // This scan text is a bare serial with no SC part, so the wired add stops at a dialog on
        // InitDeviceActivity.
        stepsUntil("dialog: AlertDialog", "tap rl_lc", "type capture_result 5K0WIRED000001", "tap capture_ok",
                "type ed_device_name 车库", "tap btn_wired");
        assertTrue(log(), app.front() instanceof InitDeviceActivity);
        // 设备未初始化：弹框里输入密钥
        steps("type - abc12345", "tap 确定");
        assertTrue(log(), waitFor(() -> localCamera("5K0WIRED000001") != null));
        // With no security code in the scan, the key typed into the dialog becomes the cloud
        // password.
        assertEquals("abc12345", cloudCamera("5K0WIRED000001").cameraPwd);
        steps("back", "back", "tap main_add_more", "item menu_list 6");
        awaitFront(CameraListActivity.class);
        app.find("门口");
        app.find("车库");
    }

    /** 输入昵称、序列号和验证码添加萤石和 P2P 摄像头；P2P 的声波配网把 Wi-Fi 放成声音 */
    @Test
    public void addEzvizAndP2PCameras() throws Exception {
        cloud.openCameraServices(PHONE);
        openAddCamera();
        steps("tap rl_ys", "type et_camera_name 客厅萤石", "type et_device_address C12345678",
                "type et_verify_code ABCDEF");
        stepsUntil("\"添加成功\"", "tap tv_add");
        steps("tap 确定");
        awaitFront(AddCameraActivity.class);
        // The cloud stores this brand as type 5 and the P2P cameras below as 6; the verification
        // code becomes the local camera password.
        assertEquals("5", cloudCamera("C12345678").type);
        assertEquals("ABCDEF", localCamera("C12345678").getCamera_pwd());

        addP2P("阳台", "VSTC123456ABCDE", "888888");
        assertEquals("6", cloudCamera("VSTC123456ABCDE").type);
        assertEquals("阳台", localCamera("VSTC123456ABCDE").getNickname());

        // 声波配网：网络名取自手机连着的 Wi-Fi，密码和 BSSID 尾部放成声音
        java.util.concurrent.atomic.AtomicInteger bytes = new java.util.concurrent.atomic.AtomicInteger();
        // Every buffer written to an AudioTrack adds its length, so a positive total shows the
        // Wi-Fi details were played as sound.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));
        // 邻居网络的 BSSID 后三段与家里的相同：放出的是从能分辨它们的一段起的尾部，按原顺序
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeWifi", "a4:56:02:3c:7d:e1", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Neighbour", "a4:56:12:3c:7d:e1", "[WPA2-PSK-CCMP][ESS]", -70, 2412)));
        steps("tap rl_wl", "tap rl_wifi");
        assertEquals("HomeWifi", ((EditText) app.find("wifi_name")).getText().toString());
        Field sendMac = VoiceWifiActivity.class.getDeclaredField("sendMac");
        sendMac.setAccessible(true);
        // a4:56:02:3c:7d:e1 and a4:56:12:3c:7d:e1 share their last three groups and differ at 02
        // versus 12. The tail sent therefore starts at 02 and, without colons, reads 023c7de1.
        assertEquals("023c7de1", sendMac.get(app.front()));
        // Tapping sure with no password first brings up the prompt asking for one.
        stepsUntil("请输入WIFI密码", "tap sure");
        steps("type wifi_pwd homepass", "tap sure");
        assertTrue(waitFor(() -> bytes.get() > 0));
        steps("tap cancel");
    }

    /** 手动添加 P2P 摄像头后，紧接着从局域网搜索到的摄像头里选一台添加 */
    @Test
    public void p2pThenLanFoundCamera() throws Exception {
        openAddCamera();
        addP2P("车库", "VSTC654321FEDCB", "246810");
        assertEquals("6", cloudCamera("VSTC654321FEDCB").type);

        // P2P 替身的局域网里有一台摄像头：搜索列出它，点它填入 ID
        steps("lan VSTC000LAN0001 IPCAM", "tap rl_wl", "tap rl_jyw");
        awaitFront(com.ht.vedio.AddCameraActivity.class);
        steps("item lv_vedio 0");
        assertEquals("VSTC000LAN0001", ((EditText) app.find("et_device_address")).getText().toString());
        steps("type et_camera_name 门廊", "type et_verify_code 135790");
        stepsUntil("\"添加成功\"", "tap tv_add");
        assertEquals("6", cloudCamera("VSTC000LAN0001").type);
        assertEquals("门廊", localCamera("VSTC000LAN0001").getNickname());
    }

    /** 已在线的乐橙摄像头无线添加时直接绑定，紧接着再手动添加一台 P2P 摄像头 */
    @Test
    public void onlineLeChangeThenP2P() throws Exception {
        cloud.openCameraServices(PHONE);
        // 这台乐橙摄像头已连在家里的 Wi-Fi 上（在线，未绑定）
        LCOpenSDK_DeviceInit.joinNetwork("4J0ONLINE00001");
        openAddCamera();
        steps("tap rl_lc", "type capture_result {SN:4J0ONLINE00001,DT:IPC-C22,SC:L2A3B4C5}", "tap capture_ok",
                "type ed_device_name 门口", "tap btn_wireless");
        assertTrue(log(), waitFor(() -> localCamera("4J0ONLINE00001") != null));
        assertFalse(log(), log().contains("started InitDeviceActivity"));
        steps("tap 确定");
        awaitFront(AddCameraActivity.class);

        addP2P("书房", "VSTC777888999AB", "135790");
        assertEquals("6", cloudCamera("VSTC777888999AB").type);
    }
}
