/*
 * Holds a list of group entries with six String fields decrypted by HeAES on each getter call and
 * a select flag returned as stored. Setters keep their argument unchanged, so they must be given
 * the encrypted form, except setSelect, which takes the plain boolean.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class ObtainGroupEntity extends BaseEntity {

    private List<ObtainGroupResult> data;

    public List<ObtainGroupResult> getData() {
        return data;
    }

    public void setData(List<ObtainGroupResult> data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so creating one from outside requires an enclosing
     * ObtainGroupEntity, as in entity.new ObtainGroupResult().
     */
    public class ObtainGroupResult {
        private String groupId;
        private String hostCode;
        private String groupNum;
        private String groupName;
        private String groupIco;
        private String groupType;
        /**
         * Defaults to false and is the one field never passed through HeAES.
         */
        private boolean select;

        public String getGroupId() {
            return HeAES.decrypt(groupId);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getHostCode() {
            return HeAES.decrypt(hostCode);
        }

        public void setHostCode(String hostCode) {
            this.hostCode = hostCode;
        }

        /**
         * The number comes back as decrypted text; any conversion to an int is left to the caller.
         */
        public String getGroupNum() {
            return HeAES.decrypt(groupNum);
        }

        public void setGroupNum(String groupNum) {
            this.groupNum = groupNum;
        }

        public String getGroupName() {
            return HeAES.decrypt(groupName);
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupIco() {
            return HeAES.decrypt(groupIco);
        }

        public void setGroupIco(String groupIco) {
            this.groupIco = groupIco;
        }

        public String getGroupType() {
            return HeAES.decrypt(groupType);
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
