/*
 * Holds the response for adding a Wi-Fi device: one DataBean with the same seven fields as the
 * camera response (type, nickname, address, password, host code, id, data version). Values are
 * stored as received, and each getter returns HeAES.decrypt of its field, worked out anew on every
 * call.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class AddWifiDeviceEntity extends BaseEntity {

    /**
     * The single result; null if never set, and returned by reference from getData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String device_type;
        private String nickname;
        private String device_address;
        private String camera_pwd;
        private String host_code;
        private String device_id;
        /**
         * Data version string; like every field here, it is read back only through HeAES.decrypt.
         */
        private String data_version;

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

        public String getNickname() {
            return HeAES.decrypt(nickname);
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getDevice_id() {
            return HeAES.decrypt(device_id);
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getCamera_pwd() {
            return HeAES.decrypt(camera_pwd);
        }

        /**
         * Stores the value as given; no decoding or checking happens on the way in.
         */
        public void setCamera_pwd(String camera_pwd) {
            this.camera_pwd = camera_pwd;
        }
    }
}
