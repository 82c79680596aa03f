/*
 * Adds the lock address, page and page size of an alarm-record request to what HttpHeaderAccess
 * sets up from the Context. Setters keep each value as given. Each getter passes the value through
 * MyAES.encrypt on every call, so the stored value is never returned directly.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 获取报警记录请求的Header的参数
 */

public class AlarmRecordsHeader extends HttpHeaderAccess {
    private String lockAddress;
    private String page;
    private String pagesize;

    public AlarmRecordsHeader(Context context, String lockAddress, String page, String pagesize) {
        super(context);
        setLockAddress(lockAddress);
        setPage(page);
        setPagesize(pagesize);
    }

    public String getLockAddress() {
        return MyAES.encrypt(lockAddress);
    }

    public void setLockAddress(String lockAddress) {
        this.lockAddress = lockAddress;
    }

    public String getPage() {
        return MyAES.encrypt(page);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPagesize() {
        return MyAES.encrypt(pagesize);
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
