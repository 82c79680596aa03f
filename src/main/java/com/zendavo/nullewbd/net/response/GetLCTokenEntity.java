package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class GetLCTokenEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The token is stored encrypted and the getter decrypts it on every call.
     */
    public static class DataBean {
        private String lc_token;

        public String getLc_token() {
            return HeAES.decrypt(lc_token);
        }
    }
}
