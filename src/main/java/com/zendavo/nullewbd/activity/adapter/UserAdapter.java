/*
 * Shows a list of ItemModel entries as rows that display each entry's name and hide the icon view.
 * The first row alone can show a dot, and only while the stored "unReadMsg" value is anything
 * other than "0". A tap on a row is passed to the listener set through setOnItemClickLitener,
 * along with the row's position. That listener has to be set before any row can be tapped, because
 * the click handler calls it without a null check.
 */
package com.zendavo.nullewbd.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.model.ItemModel;
import com.zendavo.nullewbd.utils.SP_Utils;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<ItemModel> data;
    Context context;

    /**
     * The list is raw, so each element must really be an ItemModel, or the getName call in
     * onBindViewHolder fails with a cast error when that row binds.
     */
    public UserAdapter(Context context, List data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied to the row.
        View view = View.inflate(context, R.layout.user_recyclerview_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,position);
            }
        });
        // Holders are recycled, so every branch sets the dot's visibility explicitly. Otherwise a
        // dot shown on row 0 could reappear on whatever row later reuses that holder.
        if(position==0){
            // The default of "0" means a missing key counts as no unread messages, so the dot
            // stays hidden.
            if(!SP_Utils.getString("unReadMsg","0").equals("0")){
                ((MyViewHolder)holder).iv_dot.setVisibility(View.VISIBLE);
            }else{
                ((MyViewHolder)holder).iv_dot.setVisibility(View.GONE);
            }
        }else{
            ((MyViewHolder)holder).iv_dot.setVisibility(View.GONE);
        }

        ((MyViewHolder)holder).imageView.setVisibility(View.GONE);
        ((MyViewHolder)holder).textView.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();//有多少个元素就有多少个条目
    }

    /**
     * Looks up the icon, the name text and the dot once per inflated row, so binding does no view
     * searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView textView;
        ImageView iv_dot;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView) itemView.findViewById(R.id.icon_user);
            textView=(TextView) itemView.findViewById(R.id.item_user);
            iv_dot=(ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }
    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view , int postion);
    }

    /**
     * Set by setOnItemClickLitener and read on every row tap.
     */
    private OnItemClickListener    mOnItemClickListener;
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
