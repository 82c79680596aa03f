package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class GetEZLCTokenEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Both tokens stay encrypted in memory. Each getter decrypts on every call.
     */
    public static class DataBean {
        private String ez_token;
        private String lc_token;

        public String getEz_token() {
            return HeAES.decrypt(ez_token);
        }

        public String getLc_token() {
            return HeAES.decrypt(lc_token);
        }
    }
}
