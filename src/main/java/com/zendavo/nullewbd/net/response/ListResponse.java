/*
 * Holds a list of groups, each with a group label and a list of child Rows; the label and the
 * three Rows strings are decrypted by HeAES when read, while both lists are returned as stored.
 * Setters store values unchanged and expect the encrypted form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

public class ListResponse extends BaseEntity {
    private List<Group> data;

    public List<Group> getData() {
        return data;
    }

    public void setData(List<Group> data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so constructing one from outside needs a ListResponse instance.
     */
    public class Rows {
        private String name;

        private String sn;

        private String type;

        public String getName() {
            return HeAES.decrypt(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSn() {
            return HeAES.decrypt(sn);
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getType() {
            return HeAES.decrypt(type);
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public class Group {
        /**
         * Not decrypted as a list; each Rows entry decrypts its own fields.
         */
        private List<Rows> children;

        private String group;

        public List<Rows> getChildren() {
            return children;
        }

        public void setChildren(List<Rows> children) {
            this.children = children;
        }

        public String getGroup() {
            return HeAES.decrypt(group);
        }

        public void setGroup(String group) {
            this.group = group;
        }

    }
}
