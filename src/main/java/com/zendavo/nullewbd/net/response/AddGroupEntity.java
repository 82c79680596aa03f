/*
 * Models the add-group response, where data holds one GroupControlResult with six group fields.
 * Setters store values as received; each getter returns HeAES.decrypt of its field, computed fresh
 * on every call.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class AddGroupEntity extends BaseEntity{
    /**
     * One result object, null until set; getData returns it directly.
     */
    private GroupControlResult data;

    public GroupControlResult getData() {
        return data;
    }

    public void setData(GroupControlResult data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing AddGroupEntity; its fields
     * match FindGroupResult in FindGroupEntity, whose getters skip decryption.
     */
    public class GroupControlResult{
        private String groupId;

        private String hostCode;

        private String groupNum;

        private String groupName;

        private String groupIco;

        private String groupType;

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

        /**
         * Builds its text from the raw fields, not the getters, so the output shows stored values
         * without HeAES.decrypt applied; for example a groupName set to x prints as groupName='x'.
         */
        @Override
        public String toString() {
            return "GroupControlResult{" +
                    "groupId='" + groupId + '\'' +
                    ", hostCode='" + hostCode + '\'' +
                    ", groupNum='" + groupNum + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", groupIco='" + groupIco + '\'' +
                    ", groupType='" + groupType + '\'' +
                    '}';
        }
    }
}
