/*
 * Holds an air detail response: data carries one DataBean with a work mode, temperature state,
 * wind speed, indoor temperature and a boolean switch state. Unlike most sibling entities, no
 * getter here calls HeAES.decrypt; each returns its field as stored.
 */
package com.zendavo.nullewbd.net.response;

public class AirDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String workMode;
        private String tempState;
        private String windSpeed;
        private String indoorTemp;
        /**
         * Primitive boolean, so it reads false whenever the response never set it, and a false
         * value cannot be told apart from a missing one.
         */
        private boolean switchState;

        public String getWorkMode() {
            return workMode;
        }

        public void setWorkMode(String workMode) {
            this.workMode = workMode;
        }

        public String getTempState() {
            return tempState;
        }

        public void setTempState(String tempState) {
            this.tempState = tempState;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public String getIndoorTemp() {
            return indoorTemp;
        }

        public void setIndoorTemp(String indoorTemp) {
            this.indoorTemp = indoorTemp;
        }

        public boolean getSwitchState() {
            return switchState;
        }

        public void setSwitchState(boolean switchState) {
            this.switchState = switchState;
        }
    }
}
