/*
 * Shows a list of setting names, each with a switch image chosen from the selection entity at the
 * same index: an entry equal to 1 shows the pressed image, anything else the normal one.
 * setSelectPos swaps in a new entity and redraws the whole list.
 */
package com.zendavo.nullewbd.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.entity.SettingStateEntity;
import com.zendavo.nullewbd.view.ViewHolder;

import java.util.ArrayList;

/**
 * Needs an entity entry for every name index; getView reads mSelectEntity.mData at the same
 * position.
 */
public class SettingStateAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mData;
    private SettingStateEntity mSelectEntity;

    public SettingStateAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.mData = data;
        mSelectEntity = new SettingStateEntity();
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null and id 0 for every position, so item lookups through the adapter give
        // nothing; callers use their own name list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The project ViewHolder helper handles reuse of convertView for this layout and returns
        // the view to hand back.
        ViewHolder holder = ViewHolder.get(mContext, view, viewGroup, R.layout.list_item_setting_state, i);
        holder.setText(R.id.tv_name, mData.get(i));
        if (mSelectEntity.mData.get(i) == 1) {
            holder.setImageResource(R.id.iv_switch, R.drawable.switch_pressed);
        } else {
            holder.setImageResource(R.id.iv_switch, R.drawable.switch_normal);
        }

        return holder.getConvertView();
    }

    public void setSelectPos(SettingStateEntity entity) {
        // The new entity replaces the old one rather than being merged into it, and every row is
        // redrawn.
        this.mSelectEntity = entity;
        notifyDataSetChanged();
    }
}
