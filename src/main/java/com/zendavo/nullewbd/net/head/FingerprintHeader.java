/*
 * Carries a lock address, an index and a new name for a fingerprint-rename request, with the
 * logged-in common parameters; values are stored plain and encrypted with MyAES each time a getter
 * runs.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 修改指纹名称请求的Header的参数
 */

public class FingerprintHeader extends HttpHeaderAccess {
    private String lockAddress;
    private String index;
    private String name;

    public FingerprintHeader(Context context, String lockAddress, String index, String name) {
        super(context);
        setLockAddress(lockAddress);
        setIndex(index);
        setName(name);
    }

    public String getLockAddress() {
        return MyAES.encrypt(lockAddress);
    }

    public void setLockAddress(String lockAddress) {
        this.lockAddress = lockAddress;
    }

    /**
     * index is kept as a String, so any number formatting is left to the caller.
     */
    public String getIndex() {
        return MyAES.encrypt(index);
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return MyAES.encrypt(name);
    }

    public void setName(String name) {
        this.name = name;
    }
}
