/*
 * Stores a floor's id and nickname under a family id as a LitePal row, with all three values kept
 * as Strings.
 */
package com.zendavo.nullewbd.db;

import org.litepal.crud.DataSupport;

public class Floor extends DataSupport{

    String family_id;       //家庭id
    String floor_id;        //楼层id
    String nickname;        //楼层昵称


    /**
     * This is the only constructor, so all three values must be supplied when the object is
     * created.
     */
    public Floor(String family_id, String floor_id, String nickname) {
        this.family_id = family_id;
        this.floor_id = floor_id;
        this.nickname = nickname;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
