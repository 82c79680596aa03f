/*
 * Wraps the add-floor response: data holds one DataBean with a floor id, name and data version,
 * each stored as received and returned through HeAES.decrypt by its getter.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class AddFloorEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String floor_id;
        private String floor_name;
        private String data_version;

        public String getFloor_id() {
            return HeAES.decrypt(floor_id);
        }

        /**
         * Stores the value unchanged; only the getter applies HeAES.decrypt, so pass the received
         * form here, not a decoded one.
         */
        public void setFloor_id(String floor_id) {
            this.floor_id = floor_id;
        }

        public String getFloor_name() {
            return HeAES.decrypt(floor_name);
        }

        public void setFloor_name(String floor_name) {
            this.floor_name = floor_name;
        }

        public String getData_version() {
            return HeAES.decrypt(data_version);
        }

        public void setData_version(String data_version) {
            this.data_version = data_version;
        }
    }
}
