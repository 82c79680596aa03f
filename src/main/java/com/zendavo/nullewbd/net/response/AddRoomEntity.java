/*
 * Maps the add-room response: data holds one DataBean with a room id, name, icon and data version.
 * Each getter passes its stored string through HeAES.decrypt on every call, while setters store
 * input unchanged.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class AddRoomEntity extends BaseEntity {

    /**
     * Null until setData runs; getData returns this same reference.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String room_id;
        private String room_name;
        private String room_ico;
        private String data_version;

        public String getRoom_id() {
            return HeAES.decrypt(room_id);
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_name() {
            return HeAES.decrypt(room_name);
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        /**
         * The icon value is decoded like the others; callers get the HeAES.decrypt result, not the
         * stored string.
         */
        public String getRoom_ico() {
            return HeAES.decrypt(room_ico);
        }

        public void setRoom_ico(String room_ico) {
            this.room_ico = room_ico;
        }

        public String getData_version() {
            return HeAES.decrypt(data_version);
        }

        public void setData_version(String data_version) {
            this.data_version = data_version;
        }
    }
}
