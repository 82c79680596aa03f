/*
 * Holds a list of classifications, each with a name and a list of OftenDeviceInfoBean entries
 * holding a single device type; both strings are decrypted by HeAES when read, while the lists are
 * returned as stored.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class OftenDeviceEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String classify_name;
        /**
         * Returned as stored; each entry decrypts its own device_type through its getter.
         */
        private List<OftenDeviceInfoBean> oftenDeviceInfo;

        public String getClassify_name() {
            return HeAES.decrypt(classify_name);
        }

        public void setClassify_name(String classify_name) {
            this.classify_name = classify_name;
        }

        public List<OftenDeviceInfoBean> getOftenDeviceInfo() {
            return oftenDeviceInfo;
        }

        public void setOftenDeviceInfo(List<OftenDeviceInfoBean> oftenDeviceInfo) {
            this.oftenDeviceInfo = oftenDeviceInfo;
        }

        /**
         * Static nested class with one field, constructible without enclosing instances.
         */
        public static class OftenDeviceInfoBean {
            private String device_type;

            public String getDevice_type() {
                return HeAES.decrypt(device_type);
            }

            public void setDevice_type(String device_type) {
                this.device_type = device_type;
            }
        }
    }
}
