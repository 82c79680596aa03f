package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class GainUnReadCountEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The count comes as an encrypted String. The getter decrypts it, and callers compare the
     * result with "0".
     */
    public static class DataBean {
        private String unReadCount;

        public String getUnReadCount() {
            return HeAES.decrypt(unReadCount);
        }
    }
}
