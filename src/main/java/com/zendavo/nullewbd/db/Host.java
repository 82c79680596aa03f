/*
 * Stores one host of a family as a LitePal row, made up of its code, display name and type, all as
 * Strings. Device also has a String host_code field, so rows in the two tables can be matched on
 * that value.
 */
package com.zendavo.nullewbd.db;

import org.litepal.crud.DataSupport;

public class Host extends DataSupport{

    String family_id;               //家庭id
    String host_code;               //主机号
    String host_name;               //主机昵称
    String host_type;               //主机类型


    /**
     * All four values must be supplied in declaration order: family_id, host_code, host_name,
     * host_type.
     */
    public Host(String family_id, String host_code, String host_name, String host_type) {
        this.family_id = family_id;
        this.host_code = host_code;
        this.host_name = host_name;
        this.host_type = host_type;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getHost_code() {
        return host_code;
    }

    public void setHost_code(String host_code) {
        this.host_code = host_code;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getHost_type() {
        return host_type;
    }

    public void setHost_type(String host_type) {
        this.host_type = host_type;
    }

    @Override
    public String toString() {
        // Prints all four fields in single quotes, so a null value appears as 'null'.
        return "Host{" +
                "family_id='" + family_id + '\'' +
                ", host_code='" + host_code + '\'' +
                ", host_name='" + host_name + '\'' +
                ", host_type='" + host_type + '\'' +
                '}';
    }
}
