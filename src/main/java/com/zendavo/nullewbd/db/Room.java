/*
 * Holds one room row for LitePal: extending DataSupport lets LitePal save and query it, with the
 * five String fields as its columns. Values are set only through the constructor, as the class has
 * no setters, and the getters return the stored strings unchanged.
 */
package com.zendavo.nullewbd.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal 中的房间行，按 family_id 区分家庭，floor_id 指向所在楼层。只有全参构造。
 */
public class Room extends DataSupport{

    String family_id;       //家庭id
    String floor_id;        //楼层id
    String room_id;         //房间id
    String room_name;       //房间名称
    String room_ico;        //房间图标


    /**
     * 参数顺序同字段顺序：family_id, floor_id, room_id, room_name, room_ico，都是 String。
     */
    public Room(String family_id, String floor_id, String room_id, String room_name, String room_ico) {
        this.family_id = family_id;
        this.floor_id = floor_id;
        this.room_id = room_id;
        this.room_name = room_name;
        this.room_ico = room_ico;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_ico() {
        return room_ico;
    }

}
