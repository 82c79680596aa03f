/*
 * Holds a list of colour entries whose getters either decrypt the stored strings with HeAES or,
 * when type is -1, return them as stored. The int type field therefore decides how all five String
 * getters behave, and it defaults to 0, so an entry whose type is never set is always decrypted.
 * The seven-argument constructor lets callers build entries that hold plain values by passing -1.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetColorByHiIdEntity extends BaseEntity {

    private List<GetColorByHiIdResult> data;

    public List<GetColorByHiIdResult> getData() {
        return data;
    }

    public void setData(List<GetColorByHiIdResult> data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so building one from outside needs an enclosing instance, as in
     * entity.new GetColorByHiIdResult(...).
     */
    public class GetColorByHiIdResult {

        private String dciRed;
        private String dciGreen;
        private String dciBlue;
        private String dciId;
        private String dciHiId;
        /**
         * Not decrypted; a plain boolean read and written directly by isSelect and setSelect.
         */
        private boolean select;
        // -1 means the values are held in plain text and are returned without decryption
        private int type;

        public GetColorByHiIdResult() {
        }

        public GetColorByHiIdResult(String dciRed, String dciGreen, String dciBlue, String dciId, String dciHiId, boolean select, int type) {
            this.dciRed = dciRed;
            this.dciGreen = dciGreen;
            this.dciBlue = dciBlue;
            this.dciId = dciId;
            this.dciHiId = dciHiId;
            this.select = select;
            this.type = type;
        }

        public String getDciRed() {
            // Example: with type 0 the stored red string goes through HeAES.decrypt; with type -1
            // it comes back unchanged.
            if (type == -1) {
                return dciRed;
            }
            return HeAES.decrypt(dciRed);
        }

        public void setDciRed(String dciRed) {
            this.dciRed = dciRed;
        }

        public String getDciGreen() {

            if (type == -1) {
                return dciGreen;
            }
            return HeAES.decrypt(dciGreen);
        }

        public void setDciGreen(String dciGreen) {
            this.dciGreen = dciGreen;
        }

        public String getDciBlue() {
            if (type == -1) {
                return dciBlue;
            }
            return HeAES.decrypt(dciBlue);
        }

        public void setDciBlue(String dciBlue) {
            this.dciBlue = dciBlue;
        }

        /**
         * Same type check as the colour getters, so ids follow the same plain-or-decrypted rule.
         */
        public String getDciId() {
            if (type == -1) {
                return dciId;
            }
            return HeAES.decrypt(dciId);
        }

        public void setDciId(String dciId) {
            this.dciId = dciId;
        }

        public String getDciHiId() {
            if (type == -1) {
                return dciHiId;
            }
            return HeAES.decrypt(dciHiId);
        }

        public void setDciHiId(String dciHiId) {
            this.dciHiId = dciHiId;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
