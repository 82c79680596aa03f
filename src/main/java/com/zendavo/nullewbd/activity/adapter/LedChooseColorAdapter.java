/*
 * Shows a grid of colour swatches for choosing colours, each sized as an itemWidth-by-itemWidth
 * square and filled from the entry's red, green and blue strings. When startAllAnim is on, every
 * bound item wobbles and shows a checkbox that writes its state back into the entry's select flag;
 * when it is off, all wobbles stop and the checkboxes hide. The list field tracks each running
 * wobble so a recycled view's old animator can be cancelled on rebind. removeSelectItem then drops
 * the checked entries, and insertItem adds entries with range notifications so the positions
 * captured by listeners are refreshed.
 */
package com.zendavo.nullewbd.activity.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.net.response.GetColorByHiIdEntity;
import com.zendavo.nullewbd.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

/**
 * Adapter for the colour-choosing grid; clicks go to the listener set by setOnItemClickLitener,
 * which must be set before any click because it is called without a null check.
 */
public class LedChooseColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LedColorAdapter";

    public boolean isStartAllAnim() {
        return startAllAnim;
    }

    public void setStartAllAnim(boolean startAllAnim) {
        this.startAllAnim = startAllAnim;
    }

    /**
     * Read in onBindViewHolder to choose between wobble-with-checkbox mode and the still,
     * checkbox-hidden mode; callers must trigger a rebind for a change to show.
     */
    private boolean startAllAnim = false;
    private boolean isStartAmin = false;

    public boolean isStartAmin() {
        return isStartAmin;
    }

    public void setStartAmin(boolean startAmin) {
        isStartAmin = startAmin;
    }

    public boolean isDeleteAble() {
        return isDeleteAble;
    }

    public void setDeleteAble(boolean deleteAble) {
        isDeleteAble = deleteAble;
    }

    /**
     * Running wobble animators, at most one per bound item view; entries are removed when
     * cancelled.
     */
    List<ObjectAnimator> list = new ArrayList<>();


    boolean isDeleteAble = false;
    int index = 0;

    public List<GetColorByHiIdEntity.GetColorByHiIdResult> getData() {
        return data;
    }

    public void setData(List<GetColorByHiIdEntity.GetColorByHiIdResult> data) {
        this.data = data;
    }



    Context context;
    List<GetColorByHiIdEntity.GetColorByHiIdResult> data;
    List<View> list_v;
    private LoadingDailog dialog;


    /**
     * itemWidth sets both the width and the height of every swatch, so items are square.
     */
    public LedChooseColorAdapter(Context context, List<GetColorByHiIdEntity.GetColorByHiIdResult> data, int itemWidth) {
        this.context = context;
        this.data = data;
        this.itemWidth = itemWidth;
        list_v = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_color, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.rl_bg.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        // Detach the old listener first: on a recycled holder, setChecked would otherwise fire the
        // listener from its previous binding and write this state into another entry.
        viewHolder.cb.setOnCheckedChangeListener(null);
        viewHolder.cb.setChecked(data.get(position).isSelect());
        Log.i("TAG", "adapter_pos-" + position);
        if (startAllAnim) {
            // A recycled view may still carry an animator from its previous position; cancel and
            // drop those, stepping i back so the element shifted into slot i is not skipped.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTarget() == holder.itemView) {
                    list.get(i).cancel();
                    list.remove(i);
                    i--;
                }
            }
            // Swings rotation between -1 and 1 degrees, reversing every 100 ms without end, until
            // cancelled.
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", -1, 1);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView, pvh);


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
                    // Cancelling leaves the view at whatever angle it had reached, so reset it
                    // upright here.
                    holder.itemView.setRotation(0);
                    holder.itemView.clearAnimation();
                    holder.itemView.invalidate();

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();

            list.add(objectAnimator);
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            // Cancels and removes every tracked animator; because of i--, each pass removes index
            // 0 again, so a list of 3 takes three passes and ends empty.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).cancel();
                list.remove(i);
                i--;
            }
            viewHolder.cb.setVisibility(View.GONE);
        }
        // The three strings are parsed as ints, so a non-numeric value throws
        // NumberFormatException here; the hex string from ColorUtil.rgb2Hex is then parsed by
        // Color.parseColor.
        viewHolder.iv_color.setImageDrawable(new ColorDrawable(Color.parseColor(ColorUtil.rgb2Hex(new int[]{Integer.parseInt(data.get(position).getDciRed()), Integer.parseInt(data.get(position).getDciGreen()), Integer.parseInt(data.get(position).getDciBlue())}))));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; insertItem and removeSelectItem send
                // range-change notifications so these listeners are rebound with current
                // positions.
                mOnItemClickListener.onItemClick(v, position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemLongClick(v, position);
                return true;
            }
        });


        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same as position < data.size(); skips the write if the list has shrunk since
                // this binding, e.g. captured position 4 with 4 entries left.
                if (position + 1 <= data.size()) {
                    data.get(position).setSelect(isChecked);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_color;
        RelativeLayout rl_bg;
        CheckBox cb;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_color = (ImageView) itemView.findViewById(R.id.iv_color);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
        }
    }

    private OnItemClickListener mOnItemClickListener;//item点击事件
    private int itemWidth;

    /**
     * 往适配器添加一个数据
     *
     * @param position
     */
    public void insertItem(int position, GetColorByHiIdEntity.GetColorByHiIdResult d) {
        // Inserting shifts later items, so everything from position onward is notified for
        // rebinding to refresh their captured positions.
        if (data != null) {
            data.add(position, d);
            // 局部更新，有动画
            notifyItemInserted(position);
            notifyItemRangeChanged(position, data.size());
        } else {
            // With a new empty list only position 0 is valid; any other position throws
            // IndexOutOfBoundsException on the add.
            data = new ArrayList<>();
            data.add(position, d);
            // 局部更新，有动画
            notifyItemInserted(position);
            notifyItemRangeChanged(position, data.size());
        }

    }

    public void removeSelectItem() {
        // Walks the list removing each checked entry; i-- re-examines the slot that the next entry
        // shifted into. Example: flags [true, true, false] removes index 0, then the new index 0,
        // leaving [false]. data must not be null here.
        for (int i = 0; i < data.size(); i++) {
            boolean select = data.get(i).isSelect();
            if (select) {
                Log.i("TAG", "pos-" + i);
                data.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, data.size());
                i--;
            }
        }
    }


    public void setOnItemClickLitener(OnItemClickListener Litener) {
        this.mOnItemClickListener = Litener;
    }

    /**
     * Within this adapter only onItemClick and onItemLongClick are called.
     */
    public interface OnItemClickListener {

        void onBtnSelectClick(int index);

        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);

        void onItemAnimLongClick(RecyclerView.ViewHolder view);
    }
}
