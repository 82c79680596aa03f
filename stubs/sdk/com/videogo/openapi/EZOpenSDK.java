/*
 * Stand-in for the Ezviz open SDK's com.videogo.openapi.EZOpenSDK. Plain stand-in: no Ezviz
 * cloud or camera stands behind it. The access token is only kept, and getDeviceList() answers
 * an empty list (the account holds no Ezviz cameras).
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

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
        return new ArrayList<>();
    }
}
