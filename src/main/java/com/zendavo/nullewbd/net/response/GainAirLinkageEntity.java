/*
 * Carries a list of linkage records from the air-linkage response. Each DataBean holds eight
 * strings prefixed al_: scene mode name and icon, host code, id, road, condition, and a parameter
 * key and value. Setters store the received values; each getter returns HeAES.decrypt of its
 * field, so key and value are decoded separately.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GainAirLinkageEntity extends BaseEntity{

    /**
     * One DataBean per record; null when never set, and getData returns the same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String al_scene_mode_name;
        private String al_host_code;
        private String al_id;
        private String al_param_value;
        private String al_road;
        private String al_scene_mode_ico;
        private String al_condition;
        private String al_param_key;

        /**
         * Decoded on each call; pairing this with al_param_key is left to callers, as the two
         * fields are decoded and returned independently.
         */
        public String getAl_param_value() {
            return HeAES.decrypt(al_param_value);
        }

        public void setAl_param_value(String al_param_value) {
            this.al_param_value = al_param_value;
        }

        public String getAl_param_key() {
            return HeAES.decrypt(al_param_key);
        }

        public void setAl_param_key(String al_param_key) {
            this.al_param_key = al_param_key;
        }

        public String getAl_scene_mode_name() {
            return HeAES.decrypt(al_scene_mode_name);
        }

        public void setAl_scene_mode_name(String al_scene_mode_name) {
            this.al_scene_mode_name = al_scene_mode_name;
        }

        public String getAl_scene_mode_ico() {
            return HeAES.decrypt(al_scene_mode_ico);
        }

        public void setAl_scene_mode_ico(String al_scene_mode_ico) {
            this.al_scene_mode_ico = al_scene_mode_ico;
        }

        public String getAl_id() {
            return HeAES.decrypt(al_id);
        }

        public void setAl_id(String al_id) {
            this.al_id = al_id;
        }

        public String getAl_condition() {
            return HeAES.decrypt(al_condition);
        }

        public void setAl_condition(String al_condition) {
            this.al_condition = al_condition;
        }

        /**
         * al_road is stored and decoded as a string; no numeric parsing happens here.
         */
        public String getAl_road() {
            return HeAES.decrypt(al_road);
        }

        public void setAl_road(String al_road) {
            this.al_road = al_road;
        }

        public String getAl_host_code() {
            return HeAES.decrypt(al_host_code);
        }

        /**
         * Stores the value as given, with no check; the getter is the only place it is decoded.
         */
        public void setAl_host_code(String al_host_code) {
            this.al_host_code = al_host_code;
        }
    }
}
