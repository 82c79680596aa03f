/*
 * Response model for a verified card user, holding a nickname, phone and head value in one
 * DataBean. Setters keep the values as received, and each getter returns its value passed through
 * HeAES.decrypt on every call.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class VerifyCardUserEntity extends BaseEntity {

    /**
     * Null until setData is called; getData does not create one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickname;

        public String getNickname() {
            return HeAES.decrypt(nickname);
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return HeAES.decrypt(phone);
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead() {
            return HeAES.decrypt(head);
        }

        public void setHead(String head) {
            this.head = head;
        }

        private String phone;
        private String head;
    }
}
