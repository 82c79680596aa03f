package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class AlarmNoticeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The alarm phone number the lock now holds, stored encrypted and decrypted by the getter.
     */
    public static class DataBean {
        private String alarmPhone;

        public String getAlarmPhone() {
            return HeAES.decrypt(alarmPhone);
        }
    }
}
