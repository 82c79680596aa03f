/*
 * Shows colour swatches in a horizontal pager-style list, painting each entry's red, green and
 * blue strings onto both an image and a Ring view. An entry whose select flag is set gets zoom
 * animations from AnimUtils on bind, and an unselected one has its ring animation cleared.
 * Separately, amin lets a caller make one item wobble at a time through the shared objectAnimator
 * field, and cancleAnimator stops it; isStartAmin records whether that wobble was started. Clicks
 * are forwarded by position to the listener.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.net.response.GetColorByHiIdEntity;
import com.zendavo.nullewbd.utils.AnimUtils;
import com.zendavo.nullewbd.utils.ColorUtil;
import com.zendavo.nullewbd.view.Ring;

import java.util.List;

import net.lvtushiguang.widget.dialog.LoadingDailog;

public class LedColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LedColorAdapter";

    /**
     * Set true by amin and false by cancleAnimator; readable through isStartAmin.
     */
    private boolean isStartAmin = false;
    private boolean clearAnim = false;

    public boolean isStartAmin() {
        return isStartAmin;
    }

    public List<GetColorByHiIdEntity.GetColorByHiIdResult> getData() {
        return data;
    }

    public void setData(List<GetColorByHiIdEntity.GetColorByHiIdResult> data) {
        this.data = data;
    }

    public void clearAnim(boolean clearAnim) {
        this.clearAnim = clearAnim;
    }

    Context context;
    List<GetColorByHiIdEntity.GetColorByHiIdResult> data;
    private LoadingDailog dialog;


    /**
     * data must not be null, since getItemCount and binding read it directly.
     */
    public LedColorAdapter(Context context, List<GetColorByHiIdEntity.GetColorByHiIdResult> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.led_vp_view_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The single wobble animator shared by all items; null until amin first runs.
     */
    public ObjectAnimator objectAnimator;

    /**
     * Requires amin to have run at least once, since objectAnimator starts as null.
     */
    public void cancleAnimator() {
        objectAnimator.cancel();
        isStartAmin = false;
    }

    public void amin(final RecyclerView.ViewHolder h) {

        isStartAmin = true;
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", -1, 1);
        // Cancelling the previous animator triggers its cancel callback, which sets the previously
        // shaking view upright, so only one item wobbles at a time.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(h.itemView, pvh);


        objectAnimator.setDuration(100);
        // Repeats without end, reversing between -1 and 1 degrees of rotation every 100 ms.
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
                // Resets the item to upright when the wobble is cancelled, since cancel leaves it
                // at its current angle.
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
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Parsing the three component strings as ints throws NumberFormatException on non-numeric
        // values; the image and the ring get the same colour.
        viewHolder.iv_color.setImageDrawable(new ColorDrawable(Color.parseColor(ColorUtil.rgb2Hex(new int[]{Integer.parseInt(data.get(position).getDciRed()), Integer.parseInt(data.get(position).getDciGreen()), Integer.parseInt(data.get(position).getDciBlue())}))));
        viewHolder.ring.setColor(Color.parseColor(ColorUtil.rgb2Hex(new int[]{Integer.parseInt(data.get(position).getDciRed()), Integer.parseInt(data.get(position).getDciGreen()), Integer.parseInt(data.get(position).getDciBlue())})));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position and calls the listener without a null check, so
                // setOnItemClickLitener must run before any click.
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        if (!data.get(position).isSelect()) {
            Log.i("TAG", "pos-" + position);
            // A recycled holder may carry the ring animation from a selected item, so it is
            // cleared and redrawn for unselected entries.
            viewHolder.ring.clearAnimation();
            viewHolder.ring.invalidate();
        } else {
            // Only selected entries get the zoom effects, on the whole item and on the ring.
            AnimUtils.animZoom(holder.itemView);
            AnimUtils.animZoom2(viewHolder.ring);
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_color;
        RelativeLayout rl_bg;

        Ring ring;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_color = (ImageView) itemView.findViewById(R.id.iv_color);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            ring = (Ring) itemView.findViewById(R.id.ring);
        }
    }

    private OnItemClickListener mOnItemClickListener;//item点击事件


    public void setOnItemClickLitener(OnItemClickListener Litener) {
        this.mOnItemClickListener = Litener;
    }

    public interface OnItemClickListener {

        void onBtnSelectClick(int index);

        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);

        void onItemAnimLongClick(RecyclerView.ViewHolder view);
    }
}
