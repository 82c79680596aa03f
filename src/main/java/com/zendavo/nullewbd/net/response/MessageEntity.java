package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class MessageEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Messages are grouped under a date string. The date is encrypted, like the entries in
     * contents.
     */
    public static class DataBean {
        private String date;
        private List<ContentsBean> contents;

        public String getDate() {
            return HeAES.decrypt(date);
        }

        /**
         * The list is returned as stored. Each ContentsBean decrypts its own fields.
         */
        public List<ContentsBean> getContents() {
            return contents;
        }

        /**
         * One message of the day. Both fields stay encrypted until a getter is called.
         */
        public static class ContentsBean {
            private String time;
            private String content;

            public String getTime() {
                return HeAES.decrypt(time);
            }

            public String getContent() {
                return HeAES.decrypt(content);
            }
        }
    }
}
