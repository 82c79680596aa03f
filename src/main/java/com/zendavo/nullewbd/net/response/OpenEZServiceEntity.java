package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class OpenEZServiceEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The token is stored encrypted and the getter decrypts it on every call.
     */
    public static class DataBean {
        private String ez_token;

        public String getEz_token() {
            return HeAES.decrypt(ez_token);
        }
    }
}
