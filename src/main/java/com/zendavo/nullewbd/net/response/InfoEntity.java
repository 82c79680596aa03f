/*
 * Holds one DataBean with five String fields that are stored as received and decrypted by HeAES
 * each time a getter reads them. Setters store the argument unchanged, so a value set here must
 * already be in the encrypted form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class InfoEntity extends BaseEntity {

    /**
     * A single object, not a list; it stays null, as Java field defaults give, until assigned.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, creatable without an InfoEntity.
     */
    public static class DataBean {
        private String head;
        private String nick;
        private String phone;
        private String sex;
        private String sign;

        public String getSign() {
            return HeAES.decrypt(sign);
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSex() {
            return HeAES.decrypt(sex);
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNick() {
            return HeAES.decrypt(nick);
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhone() {
            return HeAES.decrypt(phone);
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead() {
            return HeAES.decrypt(head);
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
