/*
 * Holds a list of entries with five String fields, each stored as received and decrypted by HeAES
 * whenever its getter is called. Setters store values unchanged and so expect the encrypted form;
 * the list from getData is returned as stored.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class ReadInfraredEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, creatable without a ReadInfraredEntity; no getter caches its decrypted
     * result.
     */
    public static class DataBean {

        private String id;
        private String teleController;
        private String name;
        private String brand;
        private String type;

        public String getId() {
            return HeAES.decrypt(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Decrypted on each call like the other fields; the stored value is left as received.
         */
        public String getTeleController() {
            return HeAES.decrypt(teleController);
        }

        public void setTeleController(String teleController) {
            this.teleController = teleController;
        }

        public String getName() {
            return HeAES.decrypt(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrand() {
            return HeAES.decrypt(brand);
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getType() {
            return HeAES.decrypt(type);
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
