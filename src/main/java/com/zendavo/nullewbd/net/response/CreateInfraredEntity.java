/*
 * Holds the response for creating an infrared entry: data carries one DataBean with id,
 * teleController, name, brand and type. All five getters pass their stored string through
 * HeAES.decrypt on each call, and setters store values untouched.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class CreateInfraredEntity extends BaseEntity {

    /**
     * Single result object, null until set, returned by reference.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Id of the created entry in the form received; read it through getId for the decoded
         * value.
         */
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
