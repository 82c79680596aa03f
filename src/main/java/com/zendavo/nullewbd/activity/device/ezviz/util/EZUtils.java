/*
 * Holds static helpers for EZOpenSDK beans. The one method returns the camera at a zero-based
 * index, or null for a null device, a negative index, a null camera list or an index past the end.
 */
package com.zendavo.nullewbd.activity.device.ezviz.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石设备的工具方法
 */
public class EZUtils {

    private EZUtils() {
    }

    /**
     * 取设备下的第 cameraIndex 路摄像头（从 0 开始）
     *
     * @return 设备为空或没有这一路时返回 null
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null || cameraIndex < 0) {
            return null;
        }
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
        if (cameras == null || cameraIndex >= cameras.size()) {
            return null;
        }
        return cameras.get(cameraIndex);
    }
}
