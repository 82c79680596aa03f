package com.zendavo.nullewbd.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zendavo.nullewbd.activity.HomeTestBase;
import com.zendavo.nullewbd.db.Device;
import com.zendavo.nullewbd.zxing.activity.CaptureActivity;
import com.zendavo.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 添加摄像头：首页“+”菜单 → 添加设备 → 摄像头图标打开选品牌界面（AddCameraActivity），云端与乐橙、萤石、P2P 的替身在本机。
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraAddTest extends HomeTestBase {

    /** 从首页“+”菜单的“添加设备”打开添加设备界面，点摄像头图标进选品牌界面 */
    private void openAddCamera() throws Exception {
        login();
        reopenAddCamera();
    }

    private void reopenAddCamera() throws Exception {
        steps("tap main_add_more", "item menu_list 5", "wait 1", "item recycler_jiankong 0", "wait 1");
        assertTrue(log(), app.front() instanceof AddCameraActivity);
    }

    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private CloudServer.Device cloudCamera(String serial) {
        synchronized (cloud) {
            return cloud.family(family).devices.stream().filter(d -> serial.equals(d.deviceAddress)).findFirst().orElse(null);
        }
    }

    private Device localCamera(String serial) {
        return DataSupport.where("long_address = ?", serial).findFirst(Device.class);
    }

    /** 任务 1：萤石、乐橙各用短信验证码开通服务，开通后进入各自的添加界面 */
    @Test
    public void openServicesWithSmsCode() throws Exception {
        openAddCamera();
        steps("tap rl_ys", "wait 1");
        assertTrue(log(), app.front() instanceof OpenYSServiceActivity);
        steps("tap tv_getmsm", "wait 1", "tap 确定", "type et_yzm 000000", "tap tv_open", "wait 1");
        assertTrue(log(), log().contains("\"验证码错误\""));
        steps("tap 确定", "type et_yzm sms:" + PHONE, "tap tv_open", "wait 1", "tap 确定", "wait 1");
        assertTrue(log(), app.front() instanceof AddYSCameraActivity);
        steps("back", "back", "tap rl_lc", "wait 1");
        assertTrue(log(), app.front() instanceof OpenLCServiceActivity);
        steps("tap tv_getmsm", "wait 1", "tap 确定", "type et_yzm sms:" + PHONE, "tap tv_open", "wait 1", "tap 确定", "wait 1");
        assertTrue(log(), app.front() instanceof CameraDeviceAddActivity);
        // 开通后再点品牌直接进入添加
        steps("back", "back");
        assertTrue(log(), app.front() instanceof AddCameraActivity);
        steps("tap rl_ys", "wait 1");
        assertTrue(log(), app.front() instanceof AddYSCameraActivity);
    }

    /** 任务 2：扫乐橙二维码，无线添加（配网、搜索、验证码 8 位直接绑定）和有线添加（初始化设密码后绑定），然后列表里有它们 */
    @Test
    public void addLeChangeWirelessAndWired() throws Exception {
        cloud.openCameraServices(PHONE);
        openAddCamera();
        steps("tap rl_lc", "wait 1");
        assertTrue(log(), app.front() instanceof CaptureActivity);
        steps("type capture_result {SN:4J0ABCD1234567,DT:IPC-C22,SC:L2A3B4C5}", "tap capture_ok", "wait 1");
        assertTrue(log(), app.front() instanceof CameraDeviceAddActivity);
        assertEquals("4J0ABCD1234567", ((EditText) app.find("ed_sn")).getText().toString());
        assertEquals("L2A3B4C5", ((EditText) app.find("ed_security")).getText().toString());
        steps("type ed_device_name 门口", "type ed_wifi_psw secret", "tap btn_wireless", "wait 2");
        assertTrue(log(), log().contains("started InitDeviceActivity"));
        assertTrue(log(), waitFor(() -> cloudCamera("4J0ABCD1234567") != null));
        assertEquals("L2A3B4C5", cloudCamera("4J0ABCD1234567").cameraPwd);
        assertEquals("4", localCamera("4J0ABCD1234567").getDevice_type());

        // 有线：码里没有安全码，初始化时设密码。先回首页（首页同步了新的数据版本）再来
        steps("back", "back", "wait 2");
        reopenAddCamera();
        steps("tap rl_lc", "wait 1", "type capture_result 5K0WIRED000001", "tap capture_ok", "wait 1",
                "type ed_device_name 车库", "tap btn_wired", "wait 2");
        assertTrue(log(), app.front() instanceof InitDeviceActivity);
        // 设备未初始化：弹框输入密码
        android.app.Dialog key = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findEdit(key.getWindow().getDecorView()).setText("abc12345");
        steps("tap 确定", "wait 2");
        assertTrue(log(), waitFor(() -> cloudCamera("5K0WIRED000001") != null));
        assertEquals("abc12345", cloudCamera("5K0WIRED000001").cameraPwd);
        assertTrue(log(), localCamera("5K0WIRED000001") != null);
        steps("back", "back", "wait 1", "tap main_add_more", "item menu_list 6", "wait 1");
        assertTrue(log(), app.front() instanceof CameraListActivity);
        steps("screen");
        assertTrue(log(), log().contains("门口") && log().contains("车库"));
    }

    /** 任务 3：输入昵称、序列号和验证码添加萤石和 P2P 摄像头；P2P 的声波配网把 Wi-Fi 放成声音 */
    @Test
    public void addEzvizAndP2PCameras() throws Exception {
        cloud.openCameraServices(PHONE);
        openAddCamera();
        steps("tap rl_ys", "wait 1", "type et_camera_name 客厅萤石", "type et_device_address C12345678",
                "type et_verify_code ABCDEF", "tap tv_add", "wait 2", "tap 确定", "wait 1");
        assertTrue(log(), app.front() instanceof AddCameraActivity);
        assertEquals("5", cloudCamera("C12345678").type);
        assertEquals("ABCDEF", localCamera("C12345678").getCamera_pwd());

        steps("tap rl_wl", "wait 1", "tap rl_sd", "type et_camera_name 阳台", "type et_device_address VSTC123456ABCDE",
                "type et_verify_code 888888", "tap confirm", "wait 2", "tap 确定", "wait 1");
        assertEquals("6", cloudCamera("VSTC123456ABCDE").type);
        assertEquals("阳台", localCamera("VSTC123456ABCDE").getNickname());

        // 声波配网：网络名取自手机连着的 Wi-Fi，密码和 BSSID 尾部放成声音
        java.util.concurrent.atomic.AtomicInteger bytes = new java.util.concurrent.atomic.AtomicInteger();
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));
        steps("tap rl_wl", "wait 1", "tap rl_wifi", "wait 1");
        assertEquals("HomeWifi", ((EditText) app.find("wifi_name")).getText().toString());
        steps("tap sure", "wait 1");
        assertTrue(log(), log().contains("请输入WIFI密码"));
        steps("type wifi_pwd homepass", "tap sure", "wait 1");
        assertTrue(waitFor(() -> bytes.get() > 0));
        steps("tap cancel");
    }
}
