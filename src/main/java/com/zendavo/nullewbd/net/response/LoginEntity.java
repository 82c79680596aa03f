/*
 * Holds one DataBean of eight String fields that are stored as received and decrypted by HeAES
 * only inside each getter. Setters store their argument unchanged, so they must be given the
 * encrypted form. toString builds its text straight from the fields, so it shows the stored,
 * undecrypted values rather than what the getters return.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class LoginEntity extends BaseEntity {

    /**
     * Single object, null until assigned.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class; each getter redoes the decryption on every call, so repeated reads of
     * the same field repeat the work.
     */
    public static class DataBean {
        private String id;
        private String current_family_admin;
        private String ez_token;
        private String current_family_data_version;
        private String current_family_id;
        /**
         * Held in stored form like every other field here; only getAccess yields the decrypted
         * value.
         */
        private String access;
        private String refresh;
        /**
         * Decrypted by getLc_token on each read; setLc_token stores the given text as is.
         */
        private String lc_token;

        public String getId() {
            return HeAES.decrypt(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCurrent_family_admin() {
            return HeAES.decrypt(current_family_admin);
        }

        public void setCurrent_family_admin(String current_family_admin) {
            this.current_family_admin = current_family_admin;
        }

        public String getEz_token() {
            return HeAES.decrypt(ez_token);
        }

        public void setEz_token(String ez_token) {
            this.ez_token = ez_token;
        }

        public String getCurrent_family_data_version() {
            return HeAES.decrypt(current_family_data_version);
        }

        public void setCurrent_family_data_version(String current_family_data_version) {
            this.current_family_data_version = current_family_data_version;
        }

        public String getCurrent_family_id() {
            return HeAES.decrypt(current_family_id);
        }

        public void setCurrent_family_id(String current_family_id) {
            this.current_family_id = current_family_id;
        }

        public String getAccess() {
            return HeAES.decrypt(access);
        }

        public void setAccess(String access) {
            this.access = access;
        }

        public String getRefresh() {
            return HeAES.decrypt(refresh);
        }

        public void setRefresh(String refresh) {
            this.refresh = refresh;
        }

        public String getLc_token() {
            return HeAES.decrypt(lc_token);
        }

        public void setLc_token(String lc_token) {
            this.lc_token = lc_token;
        }

        /**
         * Reads the fields directly instead of through the getters, so no HeAES call happens and
         * the output matches what was passed to the setters.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", current_family_admin='" + current_family_admin + '\'' +
                    ", ez_token='" + ez_token + '\'' +
                    ", current_family_data_version='" + current_family_data_version + '\'' +
                    ", current_family_id='" + current_family_id + '\'' +
                    ", access='" + access + '\'' +
                    ", refresh='" + refresh + '\'' +
                    ", lc_token='" + lc_token + '\'' +
                    '}';
        }
    }
}
