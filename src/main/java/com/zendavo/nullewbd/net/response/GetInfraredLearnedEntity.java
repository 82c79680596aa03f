/*
 * Holds a list of learned entries whose three String fields are decrypted by HeAES when read,
 * alongside a select flag that is stored and returned without decryption.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class GetInfraredLearnedEntity extends BaseEntity {

    private List<GetInfraredLearnedResult> data;

    public List<GetInfraredLearnedResult> getData() {
        return data;
    }

    public void setData(List<GetInfraredLearnedResult> data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so creating one from outside requires an enclosing
     * GetInfraredLearnedEntity instance.
     */
    public class GetInfraredLearnedResult {

        private String siId;
        private String siCodePack;
        private String siName;
        /**
         * Plain boolean, defaulting to false; it is the only field here that its getter returns
         * unchanged.
         */
        private boolean select;

        public String getSiId() {
            return HeAES.decrypt(siId);
        }

        public void setSiId(String siId) {
            this.siId = siId;
        }

        public String getSiCodePack() {
            return HeAES.decrypt(siCodePack);
        }

        public void setSiCodePack(String siCodePack) {
            this.siCodePack = siCodePack;
        }

        public String getSiName() {
            return HeAES.decrypt(siName);
        }

        public void setSiName(String siName) {
            this.siName = siName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

}
