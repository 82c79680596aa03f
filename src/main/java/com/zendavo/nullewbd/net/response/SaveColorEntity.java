/*
 * Holds one String; getData decrypts it with HeAES, while reading the public field directly gives
 * the stored form.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class SaveColorEntity extends BaseEntity {

    public String data;

    public String getData() {
        return HeAES.decrypt(data);
    }

    public void setData(String data) {
        this.data = data;
    }
}
