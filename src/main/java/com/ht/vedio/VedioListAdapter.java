/*
 * List adapter for P2P cameras. It reads straight from the caller's ArrayList of Video and does
 * not copy it. Each row's child views are found once and kept in a ViewHolder in the row's tag.
 * Changes to the list or its items appear after notifyDataSetChanged.
 */
package com.ht.vedio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.zendavo.nullewbd.R;

import java.util.ArrayList;

/**
 * P2P 摄像头列表：每行显示快照、名称、摄像头 ID 和连接状态。
 * 列表对象由调用方持有（Appdate.arrayList），调用方整个换掉列表时要重新建适配器。
 */
public class VedioListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Video> list;

    public VedioListAdapter(Context context, ArrayList<Video> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Video getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. A recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vedio_list_item, parent, false);
            holder = new ViewHolder();
            holder.snapshot = convertView.findViewById(R.id.iv_vedio_snapshot);
            holder.name = convertView.findViewById(R.id.tv_vedio_name);
            holder.uid = convertView.findViewById(R.id.tv_vedio_uid);
            holder.state = convertView.findViewById(R.id.tv_vedio_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = list.get(position);
        // 没有昵称时显示登录名
        holder.name.setText(TextUtils.isEmpty(video.getDeviceName()) ? video.getVedioName() : video.getDeviceName());
        holder.uid.setText(video.getUid());
        // 状态为空表示还没有收到连接结果
        holder.state.setText(TextUtils.isEmpty(video.getState())
                ? context.getString(R.string.vedio_state_none) : video.getState());
        // A recycled bitmap cannot be drawn, so it is treated the same as no snapshot.
        if (video.getCameBitmap() != null && !video.getCameBitmap().isRecycled()) {
            holder.snapshot.setImageBitmap(video.getCameBitmap());
        } else {
            // 还没有快照：只留黑底
            holder.snapshot.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        ImageView snapshot;
        TextView name;
        TextView uid;
        TextView state;
    }
}
