/*
 * Holds a find-group response as a list of FindGroupResult entries, each with group id, host code,
 * number, name, icon and type strings. Unlike the matching fields in AddGroupEntity, these getters
 * return values exactly as stored, with no HeAES.decrypt step.
 */
package com.zendavo.nullewbd.net.response;

import java.util.List;

public class FindGroupEntity extends BaseEntity{
    /**
     * One entry per group found; null when absent, and returned by reference.
     */
    private List<FindGroupResult> data;

    public List<FindGroupResult> getData() {
        return data;
    }

    public void setData(List<FindGroupResult> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing FindGroupEntity.
     */
    public class FindGroupResult{
        private String groupId;

        private String hostCode;

        private String groupNum;

        private String groupName;

        private String groupIco;

        private String groupType;

        /**
         * Plain pass-through: what was set is what is returned.
         */
        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getHostCode() {
            return hostCode;
        }

        public void setHostCode(String hostCode) {
            this.hostCode = hostCode;
        }

        public String getGroupNum() {
            return groupNum;
        }

        public void setGroupNum(String groupNum) {
            this.groupNum = groupNum;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupIco() {
            return groupIco;
        }

        public void setGroupIco(String groupIco) {
            this.groupIco = groupIco;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }
    }
}
