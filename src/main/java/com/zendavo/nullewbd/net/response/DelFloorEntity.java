package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class DelFloorEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The family's new data version, stored encrypted. The getter decrypts it on every call.
     */
    public static class DataBean {
        private String data_version;

        public String getData_version() {
            return HeAES.decrypt(data_version);
        }
    }
}
