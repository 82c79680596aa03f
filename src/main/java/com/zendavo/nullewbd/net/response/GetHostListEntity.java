/*
 * Holds a list of host entries whose four String fields are stored as received and decrypted by
 * HeAES on each getter call. Setters store values unchanged, expecting the encrypted form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetHostListEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, constructible without an enclosing entity.
     */
    public static class DataBean {
        private String host_id;
        private String host_name;
        private String bind_id;
        /**
         * Kept as a String, not a number; getDevice_count returns the decrypted text, and any
         * numeric parsing is left to the caller.
         */
        private String device_count;

        public String getBind_id() {
            return HeAES.decrypt(bind_id);
        }

        public void setBind_id(String bind_id) {
            this.bind_id = bind_id;
        }

        public String getHost_id() {
            return HeAES.decrypt(host_id);
        }

        public void setHost_id(String host_id) {
            this.host_id = host_id;
        }

        public String getHost_name() {
            return HeAES.decrypt(host_name);
        }

        public void setHost_name(String host_name) {
            this.host_name = host_name;
        }

        public String getDevice_count() {
            return HeAES.decrypt(device_count);
        }

        public void setDevice_count(String device_count) {
            this.device_count = device_count;
        }
    }
}
