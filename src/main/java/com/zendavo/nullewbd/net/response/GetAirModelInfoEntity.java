/*
 * Holds one DataBean whose text fields are stored as received and decrypted with HeAES only when
 * read, plus a list of ActionBean entries nested inside it. Each getter calls HeAES.decrypt on
 * every call rather than caching, so repeated reads redo the work and the field keeps its stored
 * form. Setters store their argument unchanged, so a value passed to a setter must already be in
 * the form that HeAES.decrypt expects. The action list is returned as stored, and each ActionBean
 * decrypts its own fields the same way.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetAirModelInfoEntity extends BaseEntity {

    /**
     * A single object rather than a list; it is null, per Java field defaults, until something
     * assigns it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances exist without the enclosing entity; getters of its four
     * String fields decrypt, while getAction does not.
     */
    public static class DataBean {
        private String smIco;
        private String smName;
        private String smWeek;
        private String smTime;
        /**
         * The list itself is not decrypted; only the String fields of each ActionBean pass through
         * HeAES when read.
         */
        private List<ActionBean> action;

        public String getSmIco() {
            return HeAES.decrypt(smIco);
        }

        public void setSmIco(String smIco) {
            this.smIco = smIco;
        }

        public String getSmName() {
            return HeAES.decrypt(smName);
        }

        public void setSmName(String smName) {
            this.smName = smName;
        }

        public String getSmWeek() {
            return HeAES.decrypt(smWeek);
        }

        public void setSmWeek(String smWeek) {
            this.smWeek = smWeek;
        }

        public String getSmTime() {
            return HeAES.decrypt(smTime);
        }

        public void setSmTime(String smTime) {
            this.smTime = smTime;
        }

        public List<ActionBean> getAction() {
            return action;
        }

        public void setAction(List<ActionBean> action) {
            this.action = action;
        }

        /**
         * Static nested class, so it can be created without a GetAirModelInfoEntity instance; all
         * nine fields are strings that its getters decrypt.
         */
        public static class ActionBean {
            private String smaViceType;
            private String smaCodePackage;
            private String smaExecuteTime;
            private String smaFrequency;
            private String smaDeviceName;
            private String smaState;
            private String smaDeviceType;
            private String smaTelecontrollerId;
            private String smaHiId;

            /**
             * Decrypts on each call; the setter below takes the encrypted form.
             */
            public String getSmaCodePackage() {
                return HeAES.decrypt(smaCodePackage);
            }

            public void setSmaCodePackage(String smaCodePackage) {
                this.smaCodePackage = smaCodePackage;
            }

            public String getSmaDeviceName() {
                return HeAES.decrypt(smaDeviceName);
            }

            public void setSmaDeviceName(String smaDeviceName) {
                this.smaDeviceName = smaDeviceName;
            }

            public String getSmaDeviceType() {
                return HeAES.decrypt(smaDeviceType);
            }

            public void setSmaDeviceType(String smaDeviceType) {
                this.smaDeviceType = smaDeviceType;
            }

            public String getSmaExecuteTime() {
                return HeAES.decrypt(smaExecuteTime);
            }

            public void setSmaExecuteTime(String smaExecuteTime) {
                this.smaExecuteTime = smaExecuteTime;
            }

            public String getSmaFrequency() {
                return HeAES.decrypt(smaFrequency);
            }

            public void setSmaFrequency(String smaFrequency) {
                this.smaFrequency = smaFrequency;
            }

            public String getSmaState() {
                return HeAES.decrypt(smaState);
            }

            public void setSmaState(String smaState) {
                this.smaState = smaState;
            }

            public String getSmaTelecontrollerId() {
                return HeAES.decrypt(smaTelecontrollerId);
            }

            public void setSmaTelecontrollerId(String smaTelecontrollerId) {
                this.smaTelecontrollerId = smaTelecontrollerId;
            }

            public String getSmaViceType() {
                return HeAES.decrypt(smaViceType);
            }

            public void setSmaViceType(String smaViceType) {
                this.smaViceType = smaViceType;
            }

            public String getSmaHiId() {
                return HeAES.decrypt(smaHiId);
            }

            public void setSmaHiId(String smaHiId) {
                this.smaHiId = smaHiId;
            }
        }
    }
}
