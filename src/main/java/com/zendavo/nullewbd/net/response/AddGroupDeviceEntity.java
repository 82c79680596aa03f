/*
 * Carries the add-group-device response as a list of results, one per device entry, each with a
 * host code, long and short address and type. Every getter returns HeAES.decrypt of its stored
 * field, while setters keep the raw value.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class AddGroupDeviceEntity extends BaseEntity{
    /**
     * List of results; null when absent, and getData hands back the same list reference, so
     * changes made by callers show here.
     */
    private List<AddGroupDeviceResult> data;

    public List<AddGroupDeviceResult> getData() {
        return data;
    }

    public void setData(List<AddGroupDeviceResult> data) {
        this.data = data;
    }

    /**
     * Inner, non-static class: each instance belongs to an enclosing AddGroupDeviceEntity.
     */
    public class AddGroupDeviceResult{
        private String hostCode;
        private String longAddress;
        private String shortAddress;
        private String type;

        public String getHostCode() {
            return HeAES.decrypt(hostCode);
        }

        public void setHostCode(String hostCode) {
            this.hostCode = hostCode;
        }

        public String getLongAddress() {
            return HeAES.decrypt(longAddress);
        }

        public void setLongAddress(String longAddress) {
            this.longAddress = longAddress;
        }

        public String getShortAddress() {
            return HeAES.decrypt(shortAddress);
        }

        public void setShortAddress(String shortAddress) {
            this.shortAddress = shortAddress;
        }

        public String getType() {
            return HeAES.decrypt(type);
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
