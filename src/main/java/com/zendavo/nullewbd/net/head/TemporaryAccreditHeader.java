/*
 * Grants temporary access to a lock, sending its address, a start time and a validity on top of
 * the logged-in common parameters. Each value is stored plain and returned MyAES-encrypted by its
 * getter.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 临时授权请求的Header的参数
 */

public class TemporaryAccreditHeader extends HttpHeaderAccess {
    private String lockAddress;
    private String startingTime;
    /**
     * startingTime and validTime are plain Strings, so their format and units are whatever the
     * caller supplies; nothing here parses or checks them.
     */
    private String validTime;

    public TemporaryAccreditHeader(Context context, String lockAddress, String startingTime, String validTime) {
        super(context);
        setLockAddress(lockAddress);
        setStartingTime(startingTime);
        setValidTime(validTime);
    }

    public String getLockAddress() {
        return MyAES.encrypt(lockAddress);
    }

    public void setLockAddress(String lockAddress) {
        this.lockAddress = lockAddress;
    }

    public String getStartingTime() {
        return MyAES.encrypt(startingTime);
    }

    public void setStartingTime(String startingTime) {
        this.startingTime = startingTime;
    }

    public String getValidTime() {
        return MyAES.encrypt(validTime);
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
