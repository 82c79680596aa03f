/*
 * Stand-alone response base with an int status code, which is 0 until set, and a family data
 * version string whose getter returns HeAES.decrypt of the stored value.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class BaseEntity2 {
    private int code;
    private String family_data_version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFamily_data_version() {
        return HeAES.decrypt(family_data_version);
    }

    public void setFamily_data_version(String family_data_version) {
        this.family_data_version = family_data_version;
    }
}
