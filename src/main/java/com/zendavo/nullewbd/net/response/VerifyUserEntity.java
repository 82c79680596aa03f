package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class VerifyUserEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * User fields are stored encrypted. Each getter decrypts on every call, so head is a plain
     * URL after the getter.
     */
    public static class DataBean {
        private String nickname;
        private String head;

        public String getNickname() {
            return HeAES.decrypt(nickname);
        }

        public String getHead() {
            return HeAES.decrypt(head);
        }
    }
}
