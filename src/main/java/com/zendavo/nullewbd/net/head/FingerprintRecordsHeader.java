/*
 * Adds only a lock address to the logged-in common parameters for a fingerprint-records request,
 * storing it plain and returning it MyAES-encrypted from getLockAddress.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取指纹记录请求的Header的参数
 */

public class FingerprintRecordsHeader extends HttpHeaderAccess {
    private String lockAddress;

    public FingerprintRecordsHeader(Context context, String lockAddress) {
        super(context);
        setLockAddress(lockAddress);
    }

    public String getLockAddress() {
        return MyAES.encrypt(lockAddress);
    }

    public void setLockAddress(String lockAddress) {
        this.lockAddress = lockAddress;
    }
}
