/*
 * Maps a family-member response as a list of family records. Each DataBean holds family-level
 * strings (head, admin, id, nickname, data version, operation flag) plus a list of MemberInfoBean
 * entries with a per-member nickname, family id, id and head. String getters at both levels return
 * HeAES.decrypt of the stored value; the list getters return their lists as stored, with no
 * decoding.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class FamilyMemberEntity extends BaseEntity {

    /**
     * One DataBean per family; null when never set, and getData hands back this same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String family_head;
        private String family_admin;
        private String family_id;
        private String family_nickname;
        private String family_data_version;
        /**
         * Kept as a string and decoded by its getter; no boolean conversion happens in this class.
         */
        private String family_whether_operation;
        /**
         * Nested member list; its elements decode their own fields, so this list itself needs no
         * conversion.
         */
        private List<MemberInfoBean> memberInfo;

        public String getFamily_head() {
            return HeAES.decrypt(family_head);
        }

        public void setFamily_head(String family_head) {
            this.family_head = family_head;
        }

        public String getFamily_whether_operation() {
            return HeAES.decrypt(family_whether_operation);
        }

        public void setFamily_whether_operation(String family_whether_operation) {
            this.family_whether_operation = family_whether_operation;
        }

        public String getFamily_nickname() {
            return HeAES.decrypt(family_nickname);
        }

        public void setFamily_nickname(String family_nickname) {
            this.family_nickname = family_nickname;
        }

        public String getFamily_data_version() {
            return HeAES.decrypt(family_data_version);
        }

        public void setFamily_data_version(String family_data_version) {
            this.family_data_version = family_data_version;
        }

        public String getFamily_admin() {
            return HeAES.decrypt(family_admin);
        }

        public void setFamily_admin(String family_admin) {
            this.family_admin = family_admin;
        }

        public String getFamily_id() {
            return HeAES.decrypt(family_id);
        }

        public void setFamily_id(String family_id) {
            this.family_id = family_id;
        }

        /**
         * Returns the stored list reference, possibly null; changes made by the caller affect this
         * DataBean.
         */
        public List<MemberInfoBean> getMemberInfo() {
            return memberInfo;
        }

        public void setMemberInfo(List<MemberInfoBean> memberInfo) {
            this.memberInfo = memberInfo;
        }

        /**
         * Static nested class, so instances need no enclosing DataBean; its family_id is decoded
         * separately from the outer family_id.
         */
        public static class MemberInfoBean {

            private String member_nickname;
            private String family_id;
            private String member_id;
            private String member_head;

            public String getFamily_id() {
                return HeAES.decrypt(family_id);
            }

            public void setFamily_id(String family_id) {
                this.family_id = family_id;
            }

            public String getMember_nickname() {
                return HeAES.decrypt(member_nickname);
            }

            public void setMember_nickname(String member_nickname) {
                this.member_nickname = member_nickname;
            }

            public String getMember_head() {
                return HeAES.decrypt(member_head);
            }

            public void setMember_head(String member_head) {
                this.member_head = member_head;
            }

            /**
             * Like every string getter here, the member id is decoded anew on each call rather
             * than cached.
             */
            public String getMember_id() {
                return HeAES.decrypt(member_id);
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }
        }
    }
}
