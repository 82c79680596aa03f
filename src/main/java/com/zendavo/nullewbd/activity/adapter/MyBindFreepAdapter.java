/*
 * Lists devices with their nickname, a fixed light image and a red or grey marker that shows the
 * single selected device. A click reports the current layout position to the optional listener,
 * then clears every device's select flag and sets it only on the clicked one, with change
 * notifications so the markers are redrawn. amin can wobble an item view through the public
 * objectAnimator field. hasDevice checks the selection list by long address.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class MyBindFreepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MyAdapter";

    private OnItemClickListener mOnItemClickListener;//item点击事件


    private String[] mLongAddressStr;


    /**
     * 当前多选集合
     */
    private List<MainDevice> selectList;


    Context context;
    /**
     * Starts at 0 and is only ever set to 0, so getItemViewType returns 0 for every position.
     */
    private int set = 0;
    List<MainDevice> data;
    private LoadingDailog dialog;


    public MyBindFreepAdapter(Context context, List<MainDevice> data, String[] mLongAddressStr) {
        this.context = context;
        this.data = data;
        this.mLongAddressStr = mLongAddressStr;
    }

    public void setOnItemClickLitener(OnItemClickListener Litener) {
        this.mOnItemClickListener = Litener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the root's layout_* attributes from the XML are not applied to the
        // item view.
        View viewAC = View.inflate(context, R.layout.home_recyclerview_item, null);


        return new MyViewHolder(viewAC);
    }

    @Override
    public int getItemViewType(int position) {
        if ("267".equals(data.get(position).getDevice_type())) {
            set = 0;
        }
        return set;
    }

    public ObjectAnimator objectAnimator;

    /**
     * Each call replaces objectAnimator, so a later cancel on the field reaches only the most
     * recent animator; the swing is -1 to 1 degrees, reversing every 100 ms without end.
     */
    public void amin(final RecyclerView.ViewHolder h) {
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", -1, 1);

        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(h.itemView, pvh);


        objectAnimator.setDuration(100);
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
                // Sets the view upright again once the wobble is cancelled.
                h.itemView.setRotation(0);
                h.itemView.clearAnimation();
                h.itemView.invalidate();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = data.get(position).isSelect;
                if (!select) {
                    for (int i = 0; i < data.size(); i++) {
                        boolean select1 = data.get(position).isSelect;
                        if (select1) {
                            data.get(position).setSelect(false);
                        }
                    }
                    data.get(position).setSelect(true);
                    notifyDataSetChanged();
                }
            }
        });

        // Uses the bind-time position to pick the entry whose name and selection marker are drawn.
        MainDevice deviceBean = data.get(position);

        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.tv_name.setText(deviceBean.getNickname());
            viewHolder.iv_light.setImageResource(R.drawable.euq_freep_red);
            if (deviceBean.isSelect()) {
                viewHolder.iv_online.setImageResource(R.drawable.icon_draw_rad);
            } else {
                viewHolder.iv_online.setImageResource(R.drawable.icon_draw_grey);
            }

        }
        // This listener replaces the one set above on the same view. getLayoutPosition gives the
        // item's current position, not the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int layoutPosition = holder.getLayoutPosition();
                if (mOnItemClickListener != null) {

                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);

                }

                boolean select = data.get(layoutPosition).isSelect;
                if (!select) {
                    // Clears every flag and requests a rebind of each item; the rebind runs after
                    // this handler returns, so the item set true below is drawn with the red
                    // marker. Clicking an already-selected item changes nothing.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelect(false);
                        notifyItemChanged(i);
                    }
                    data.get(layoutPosition).setSelect(true);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Returns true on the first selection entry whose long address equals the given device's;
     * selectList must be set and its entries' long addresses non-null.
     */
    private boolean hasDevice(MainDevice deviceBean1) {
        for (int i = 0; i < selectList.size(); i++) {
            String long_address = selectList.get(i).getLong_address();
            if (long_address.equals(deviceBean1.getLong_address())) {
                return true;
            }
        }
        return false;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public ImageView iv_light;
        public ImageView iv_online;
        public ImageView iv_del;
        public RelativeLayout rl_bg;

        public MyViewHolder(View ActivityView) {
            super(ActivityView);
            tv_name = (TextView) ActivityView.findViewById(R.id.tv_name);
            iv_light = (ImageView) ActivityView.findViewById(R.id.iv_light);
            iv_online = (ImageView) ActivityView.findViewById(R.id.iv_online);
            iv_del = (ImageView) ActivityView.findViewById(R.id.iv_del);
            rl_bg = (RelativeLayout) ActivityView.findViewById(R.id.rl_bg);
        }
    }


    /**
     * Within this adapter only onItemClick is called, and only when a listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);

        void onItemAnimLongClick(RecyclerView.ViewHolder view);
    }


}
