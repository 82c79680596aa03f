/*
 * Binds the panel list for multi-control selection, showing for each item its name, a curtain or
 * light icon, and a selected or unselected marker. Selection is kept in two places that the click
 * handler updates together: each MainDevice's select flag and the shared selectList. The clicked
 * row is then rebound. amin attaches a looping shake to one row and keeps the animator in
 * objectAnimator so the caller can cancel it.
 */
package com.zendavo.nullewbd.activity.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.CustomToast;

import java.util.List;

/**
 * 多控选面板的列表（SelectMultiControlDeviceActivity）：点一项选中或取消，选中的放进 selectList。
 * 一个多控组最多 3 个设备（源设备 mLongAddressStr 加上选中的面板），满了再选只提示。
 */
public class MyMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 多控组里设备的上限，网关的多控记录只有 3 个位置 */
    private static final int MAX_DEVICES = 3;

    private final Context context;
    private final List<MainDevice> data;
    /**
     * Addresses already in the group; their count uses up part of the MAX_DEVICES limit.
     */
    private final String[] mLongAddressStr;
    /**
     * 当前多选集合
     */
    private final List<MainDevice> selectList;

    /**
     * Holds the animator from the latest amin call; a new call replaces it.
     */
    public ObjectAnimator objectAnimator;

    public MyMultiAdapter(Context context, List<MainDevice> data, String[] mLongAddressStr, List<MainDevice> selectList) {
        this.context = context;
        this.data = data;
        this.mLongAddressStr = mLongAddressStr;
        this.selectList = selectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.home_recyclerview_item, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MainDevice device = data.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tv_name.setText(device.getNickname());
        // Device type "516" gets the curtain icon; every other type gets the light icon.
        if ("516".equals(device.getDevice_type())) {
            viewHolder.iv_light.setImageResource(R.drawable.equ_small_curtain);
        } else {
            viewHolder.iv_light.setImageResource(R.drawable.euq_light);
        }
        // The marker comes from the device's flag, so rebinding after a click shows the new state.
        viewHolder.iv_online.setImageResource(device.isSelect() ? R.drawable.icon_draw_rad : R.drawable.icon_draw_grey);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at click time rather than captured during
            // binding, because the row may have moved since it was bound.
            MainDevice clicked = data.get(holder.getAdapterPosition());
            if (clicked.isSelect()) {
                clicked.setSelect(false);
                selectList.remove(clicked);
            } else if (selectList.size() + mLongAddressStr.length >= MAX_DEVICES) {
                CustomToast.INSTANCE.showToast(context, "设备上限");
                return;
            } else {
                clicked.setSelect(true);
                selectList.add(clicked);
            }
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 拖动时让这一项来回晃动（±1 度），cancel() 后转回 0 度
     */
    public void amin(final RecyclerView.ViewHolder h) {
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(h.itemView, PropertyValuesHolder.ofFloat("rotation", -1, 1));
        objectAnimator.setDuration(100);
        // A repeat count of -1 repeats forever, and REVERSE swings the row back and forth between
        // -1 and +1 degrees every 100 ms.
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                h.itemView.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_light = itemView.findViewById(R.id.iv_light);
            iv_online = itemView.findViewById(R.id.iv_online);
        }
    }
}
