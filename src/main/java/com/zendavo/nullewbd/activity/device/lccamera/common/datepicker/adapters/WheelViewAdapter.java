package com.zendavo.nullewbd.activity.device.lccamera.common.datepicker.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类含义：抽象滚轮控件适配器的接口
 */
public interface WheelViewAdapter {

    /**
     * 返回项的数目
     */
    int getItemsCount();

    /**
     * @param index       项索引
     * @param convertView 可重用的项，可以是空的
     * @param parent      父视图
     * @return 项目视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 空视图表示空的滚轮视图边框
     *
     * @param convertView 可重用的项，可以是空的。如果为空，则创建一个新的视图
     * @param parent      父视图
     * @return 空项目视图，如果为空，则创建默认视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注观察者
     *
     * @param observer 新的观察器
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销观察者
     *
     * @param observer 具有注册的观察器
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
