/*
 * Holds a list of device entries with six String fields, each stored as received and decrypted by
 * HeAES whenever its getter runs. Setters keep the argument as given, so they must be handed the
 * encrypted form that getters expect, and getData returns the list itself without touching its
 * entries.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetUnclassifiedDeviceEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class; it has the same four fields as the device entries in
     * GetDeviceListEntity plus device_name and floor_room, all decrypted on read.
     */
    public static class DataBean {
        private String device_bind_id;
        private String host_code;
        private String device_type;
        private String device_address;
        private String device_name;
        private String floor_room;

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

        public String getDevice_name() {
            return HeAES.decrypt(device_name);
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        /**
         * Decrypts on every call; the result is not cached back into the field.
         */
        public String getFloor_room() {
            return HeAES.decrypt(floor_room);
        }

        public void setFloor_room(String floor_room) {
            this.floor_room = floor_room;
        }
    }
}
