package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class FingerprintRecordsEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One named fingerprint slot. index and name are stored encrypted and each getter decrypts on
     * every call. Setters store the argument unchanged, so pass HeAES.encrypt output.
     */
    public static class DataBean {
        private String index;
        private String name;

        public String getIndex() {
            return HeAES.decrypt(index);
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getName() {
            return HeAES.decrypt(name);
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
