/*
 * Keeps an integer count for each long address within a family as a LitePal row.
 */
package com.zendavo.nullewbd.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Recent extends DataSupport{

    /**
     * LitePal creates this column as NOT NULL, so saving a row whose family_id is null fails at
     * the database.
     */
    @Column(nullable = false)
    String family_id;

    /**
     * The value must be unique across the whole table, not just within one family, so a second row
     * with a long_address already stored is rejected even if its family_id differs.
     */
    @Column(nullable = false, unique = true)
    String long_address;

    /**
     * A primitive int, so it can never be null.
     */
    int count;

    public Recent(String family_id, String long_address, int count) {
        this.family_id = family_id;
        this.long_address = long_address;
        this.count = count;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getLong_address() {
        return long_address;
    }

    public void setLong_address(String long_address) {
        this.long_address = long_address;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
