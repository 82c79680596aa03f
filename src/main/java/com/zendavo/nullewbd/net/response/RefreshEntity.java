package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class RefreshEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Both tokens stay encrypted in memory, as in LoginEntity. Each getter decrypts on every
     * call.
     */
    public static class Data {
        private String access;
        private String refresh;

        public String getAccess() {
            return HeAES.decrypt(access);
        }

        public String getRefresh() {
            return HeAES.decrypt(refresh);
        }
    }
}
