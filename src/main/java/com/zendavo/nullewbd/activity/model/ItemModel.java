/*
 * Holds one row's display name and icon resource id, both fixed at construction; getName returns
 * the name.
 */
package com.zendavo.nullewbd.activity.model;

/**
 * 个人中心列表的一行：名称和图标资源 id
 */
public class ItemModel {

    private final String name;
    private final int icon;

    public ItemModel(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }
}
