/*
 * Holds a list of device entries, each with four String fields kept as received and passed through
 * HeAES.decrypt whenever a getter reads them. Setters store values unchanged, so they must be
 * given the encrypted form; the list from getData is returned as stored, and each entry decrypts
 * its own fields.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetDeviceListEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class; each getter decrypts afresh on every call rather than caching the
     * result.
     */
    public static class DataBean {
        private String device_address;
        private String device_type;
        private String host_code;
        private String device_bind_id;

        public String getDevice_bind_id() {
            return HeAES.decrypt(device_bind_id);
        }

        public void setDevice_bind_id(String device_bind_id) {
            this.device_bind_id = device_bind_id;
        }

        public String getHost_code() {
            return HeAES.decrypt(host_code);
        }

        public void setHost_code(String host_code) {
            this.host_code = host_code;
        }

        public String getDevice_type() {
            return HeAES.decrypt(device_type);
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getDevice_address() {
            return HeAES.decrypt(device_address);
        }

        public void setDevice_address(String device_address) {
            this.device_address = device_address;
        }
    }
}
