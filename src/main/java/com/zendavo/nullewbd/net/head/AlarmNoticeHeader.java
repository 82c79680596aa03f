/*
 * Holds the lock address plus the alarm and emergency phone numbers for adding to an alarm list,
 * keeping them raw and returning each through MyAES.encrypt from its getter.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

/**
 * 添加报警名单请求的Header的参数
 */

public class AlarmNoticeHeader extends HttpHeaderAccess {
    private String lockAddress;
    private String alarmPhone;
    private String emergencyPhone;
    /**
     * Arguments go lock address, alarm phone, emergency phone; the two phone strings share a type,
     * so swapping them would still compile.
     */
    public AlarmNoticeHeader(Context context, String lockAddress, String alarmPhone, String emergencyPhone) {
        super(context);
        setLockAddress(lockAddress);
        setAlarmPhone(alarmPhone);
        setEmergencyPhone(emergencyPhone);
    }

    public String getLockAddress() {
        return MyAES.encrypt(lockAddress);
    }

    public void setLockAddress(String lockAddress) {
        this.lockAddress = lockAddress;
    }

    public String getAlarmPhone() {
        return MyAES.encrypt(alarmPhone);
    }

    public void setAlarmPhone(String alarmPhone) {
        this.alarmPhone = alarmPhone;
    }

    public String getEmergencyPhone() {
        return MyAES.encrypt(emergencyPhone);
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }
}
