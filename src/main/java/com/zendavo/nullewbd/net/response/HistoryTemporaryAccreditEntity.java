/*
 * Holds a two-level list: each DataBean pairs a date string with a list of ContentsBean entries,
 * and every String in both levels is decrypted by HeAES only when its getter is called. The lists
 * themselves are returned as stored, so callers walk data, then contents, then decrypt field by
 * field through the getters. Setters store values unchanged and expect the encrypted form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class HistoryTemporaryAccreditEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String date;
        /**
         * Returned by getContents without decryption; only the strings inside each ContentsBean
         * are decrypted.
         */
        private List<ContentsBean> contents;

        public String getDate() {
            return HeAES.decrypt(date);
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        /**
         * Static nested class, usable without an enclosing DataBean; its four String fields are
         * all decrypted on read.
         */
        public static class ContentsBean {
            private String ltaStartingTime;
            private String ltaValidTime;
            private String accreditPwd;
            private String time;

            public String getLtaStartingTime() {
                return HeAES.decrypt(ltaStartingTime);
            }

            public void setLtaStartingTime(String ltaStartingTime) {
                this.ltaStartingTime = ltaStartingTime;
            }

            public String getLtaValidTime() {
                return HeAES.decrypt(ltaValidTime);
            }

            public void setLtaValidTime(String ltaValidTime) {
                this.ltaValidTime = ltaValidTime;
            }

            public String getAccreditPwd() {
                return HeAES.decrypt(accreditPwd);
            }

            public void setAccreditPwd(String accreditPwd) {
                this.accreditPwd = accreditPwd;
            }

            public String getTime() {
                return HeAES.decrypt(time);
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
