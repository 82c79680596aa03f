/*
 * Stand-in for the Ezviz open SDK's com.videogo.openapi.EZOpenSDK. Plain stand-in: no Ezviz
 * cloud or camera stands behind it. The access token is only kept; addDevice() puts a camera
 * (one channel) under the current token, and getDeviceList() answers the cameras added under it.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;
    // token -> cameras added under it
    private final Map<String, List<EZDeviceInfo>> devices = new HashMap<>();

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token", 400031);
        }
        synchronized (devices) {
            List<EZDeviceInfo> all = devices.getOrDefault(accessToken, new ArrayList<>());
            int from = Math.min(pageIndex * pageSize, all.size());
            return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
        }
    }

    /** Adds a camera by its serial and verification code; a serial already added fails. */
    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new BaseException("no access token", 400031);
        }
        if (deviceSerial == null || deviceSerial.isEmpty() || verifyCode == null || verifyCode.isEmpty()) {
            throw new BaseException("serial or code empty", 120002);
        }
        synchronized (devices) {
            List<EZDeviceInfo> all = devices.computeIfAbsent(accessToken, k -> new ArrayList<>());
            for (EZDeviceInfo d : all) {
                if (d.getDeviceSerial().equals(deviceSerial)) {
                    throw new BaseException("device added already", 120017);
                }
            }
            EZDeviceInfo device = new EZDeviceInfo();
            device.setDeviceSerial(deviceSerial);
            device.setDeviceName(deviceSerial);
            EZCameraInfo camera = new EZCameraInfo();
            camera.setDeviceSerial(deviceSerial);
            camera.setCameraNo(1);
            camera.setCameraName(deviceSerial);
            device.getCameraInfoList().add(camera);
            all.add(device);
        }
        return true;
    }
}
