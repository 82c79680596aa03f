/*
 * Models the response after placing a device in a room: data holds one DataBean with nine device
 * fields, including host code, device id and type, device and short addresses, a small type and a
 * camera password. Each setter stores its value as received. Each getter returns HeAES.decrypt of
 * the stored field, computed again on every read.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class DeviceAddRoomEntity extends BaseEntity{

    /**
     * One result, null until set; getData returns the stored reference.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String host_code;
        private String nickname;
        private String data_version;
        private String device_type;
        private String device_id;
        private String device_address;
        /**
         * These fields go beyond the camera and Wi-Fi responses: device_small_type and
         * short_address, both decoded by their getters like the rest.
         */
        private String device_small_type;
        private String short_address;
        private String camera_pwd;

        /**
         * No null or format check here; whatever HeAES.decrypt returns for the stored value is
         * passed straight to the caller.
         */
        public String getDevice_small_type() {
            return HeAES.decrypt(device_small_type);
        }

        public void setDevice_small_type(String device_small_type) {
            this.device_small_type = device_small_type;
        }

        public String getShort_address() {
            return HeAES.decrypt(short_address);
        }

        public void setShort_address(String short_address) {
            this.short_address = short_address;
        }

        public String getData_version() {
            return HeAES.decrypt(data_version);
        }

        public void setData_version(String data_version) {
            this.data_version = data_version;
        }

        public String getHost_code() {
            return HeAES.decrypt(host_code);
        }

        public void setHost_code(String host_code) {
            this.host_code = host_code;
        }

        public String getDevice_id() {
            return HeAES.decrypt(device_id);
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_address() {
            return HeAES.decrypt(device_address);
        }

        public void setDevice_address(String device_address) {
            this.device_address = device_address;
        }

        public String getDevice_type() {
            return HeAES.decrypt(device_type);
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getNickname() {
            return HeAES.decrypt(nickname);
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCamera_pwd() {
            return HeAES.decrypt(camera_pwd);
        }

        /**
         * Stores the value unchanged; the getter above is the only place it is decoded.
         */
        public void setCamera_pwd(String camera_pwd) {
            this.camera_pwd = camera_pwd;
        }
    }
}
