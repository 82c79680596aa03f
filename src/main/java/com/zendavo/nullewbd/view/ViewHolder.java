/*
 * Reuses one inflated row per adapter slot. get either inflates a new row, which stores its holder
 * in the row's tag, or returns the holder already stored on a recycled convertView. The setters
 * find child views by id through getView, which caches each lookup so findViewById runs once per
 * id per row. They return the holder so calls can be chained, and getConvertView hands the row
 * back to the adapter.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView / GridView 适配器通用的行 ViewHolder：convertView 为空时按布局新建一行并挂在 tag 上，
 * 否则取回旧的；行里的子 View 按 id 找一次后缓存。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so parent only supplies layout params and the list adds the row
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * position 只为与适配器 getView 的参数对应，这里不用
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is not a ViewHolder is not reused, and a fresh row is inflated
        // in its place.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // If findViewById returns null, null is stored; the next call treats that as a miss
            // and searches again.
            views.put(viewId, view);
        }
        // The cast is unchecked here, so a wrong view type fails with ClassCastException at the
        // assignment inside the setter.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }
}
