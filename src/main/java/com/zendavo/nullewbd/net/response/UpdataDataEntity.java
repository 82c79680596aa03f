/*
 * Response model for a nested tree: a list of floors, each holding rooms, each holding devices,
 * beside a separate list of host entries. String fields of the floor, room and device beans are
 * stored as received and run through HeAES.decrypt each time their getter is called. The host
 * entries and all list getters hand back the stored values unchanged. Callers walk getData() down
 * through getRoomInfo() and getDeviceInfo() to reach device fields.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class UpdataDataEntity extends BaseEntity2 {

    /**
     * The getter and setter share one list reference, so changes a caller makes to the returned
     * list show up in this object.
     */
    private List<DataBean> data;
    /**
     * Host entries reported beside the floor tree; unlike the floor beans, their strings are not
     * passed through HeAES.decrypt.
     */
    private List<MsgBean> msg;
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * One host entry; every getter returns its field exactly as stored.
     */
    public static class MsgBean {

        private String host_code;
        private String host_name;
        private String host_type;

        public String getHost_code() {
            return host_code;
        }

        public void setHost_code(String host_code) {
            this.host_code = host_code;
        }

        public String getHost_name() {
            return host_name;
        }

        public void setHost_name(String host_name) {
            this.host_name = host_name;
        }

        public String getHost_type() {
            return host_type;
        }

        public void setHost_type(String host_type) {
            this.host_type = host_type;
        }
    }

    /**
     * One floor and its rooms. The floor id is also stored on each RoomInfoBean, and both copies
     * are read through HeAES.decrypt.
     */
    public static class DataBean {

        private String floor_id;
        private String floor_name;
        private List<RoomInfoBean> roomInfo;

        /**
         * Decodes on every call and caches nothing, so reading the same field in a loop repeats
         * the decryption work.
         */
        public String getFloor_id() {
            return HeAES.decrypt(floor_id);
        }

        public void setFloor_id(String floor_id) {
            this.floor_id = floor_id;
        }

        public String getFloor_name() {
            return HeAES.decrypt(floor_name);
        }

        public void setFloor_name(String floor_name) {
            this.floor_name = floor_name;
        }

        public List<RoomInfoBean> getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(List<RoomInfoBean> roomInfo) {
            this.roomInfo = roomInfo;
        }

        /**
         * One room inside a floor, with its own device list; its id, name and icon getters decode
         * through HeAES.decrypt like the floor fields.
         */
        public static class RoomInfoBean {

            private String floor_id;
            private String room_id;
            private String room_name;
            private String room_ico;
            private List<DeviceInfoBean> deviceInfo;

            public String getFloor_id() {
                return HeAES.decrypt(floor_id);
            }

            public void setFloor_id(String floor_id) {
                this.floor_id = floor_id;
            }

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

            public String getRoom_ico() {
                return HeAES.decrypt(room_ico);
            }

            public void setRoom_ico(String room_ico) {
                this.room_ico = room_ico;
            }

            public List<DeviceInfoBean> getDeviceInfo() {
                return deviceInfo;
            }

            public void setDeviceInfo(List<DeviceInfoBean> deviceInfo) {
                this.deviceInfo = deviceInfo;
            }

            /**
             * One device in a room. Each string field is stored as received and decoded by its
             * getter on every read. Some fields are declared after their accessors, which has no
             * effect at runtime.
             */
            public static class DeviceInfoBean {
                private String device_small_type;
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
                /**
                 * The stored value stays in its received form; only the returned string is
                 * decoded.
                 */
                public String getCamera_pwd() {
                    return HeAES.decrypt(camera_pwd);
                }

                public void setCamera_pwd(String camera_pwd) {
                    this.camera_pwd = camera_pwd;
                }

                private String short_address;

                private String camera_pwd;
                private String device_address;
                private String device_id;
                private String device_type;
                private String host_code;
                private String nickname;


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

                public String getDevice_type() {
                    return HeAES.decrypt(device_type);
                }

                public void setDevice_type(String device_type) {
                    this.device_type = device_type;
                }

                /**
                 * Decoded before it is returned, unlike the host_code in MsgBean, which is
                 * returned as stored.
                 */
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
            }
        }
    }
}
