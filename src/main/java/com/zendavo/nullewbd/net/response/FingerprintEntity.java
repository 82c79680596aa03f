package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class FingerprintEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One fingerprint slot of the lock. index and name are stored encrypted and each getter
     * decrypts on every call.
     */
    public static class DataBean {
        private String index;
        private String name;

        public String getIndex() {
            return HeAES.decrypt(index);
        }

        public String getName() {
            return HeAES.decrypt(name);
        }
    }
}
