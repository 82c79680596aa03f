/*
 * Carries the bind-phone response: data holds one Data object with a user id, current family id
 * and data version, an ez_token, and access and refresh strings. Setters keep the received values;
 * each getter returns HeAES.decrypt of its field at call time.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class BindPhoneEntity extends BaseEntity{
    /**
     * Null until setData runs; getData returns the same instance.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance is tied to an enclosing BindPhoneEntity.
     */
    public class Data{
        private String id;

        private String current_family_id;

        private String current_family_data_version;

        private String ez_token;

        private String access;

        private String refresh;

        public String getId() {
            return HeAES.decrypt(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCurrent_family_id() {
            return HeAES.decrypt(current_family_id);
        }

        public void setCurrent_family_id(String current_family_id) {
            this.current_family_id = current_family_id;
        }

        public String getCurrent_family_data_version() {
            return HeAES.decrypt(current_family_data_version);
        }

        public void setCurrent_family_data_version(String current_family_data_version) {
            this.current_family_data_version = current_family_data_version;
        }

        public String getEz_token() {
            return HeAES.decrypt(ez_token);
        }

        public void setEz_token(String ez_token) {
            this.ez_token = ez_token;
        }

        /**
         * Access and refresh values are handed out only in decoded form through these getters; no
         * state beyond the raw string is kept.
         */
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
    }
}
