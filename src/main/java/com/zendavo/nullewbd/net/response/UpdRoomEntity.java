/*
 * Response model carrying one room record: its name, icon and data version. Setters store each
 * value as given, and every getter passes the stored value through HeAES.decrypt on each call, so
 * callers see the decoded form while the object keeps the received form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class UpdRoomEntity extends BaseEntity {

    /**
     * Null until setData is called; getData never creates one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String room_name;

        public String getRoom_name() {
            return HeAES.decrypt(room_name);
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getRoom_ico() {
            return HeAES.decrypt(room_ico);
        }

        public void setRoom_ico(String room_ico) {
            this.room_ico = room_ico;
        }

        private String room_ico;

        private String data_version;

        public String getData_version() {
            return HeAES.decrypt(data_version);
        }

        public void setData_version(String data_version) {
            this.data_version = data_version;
        }
    }
}
