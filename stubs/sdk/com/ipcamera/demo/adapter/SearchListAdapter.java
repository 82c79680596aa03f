/*
 * Stand-in for the P2P IP-camera SDK's search result adapter
 * com.ipcamera.demo.adapter.SearchListAdapter. Does its small real work: a list of found cameras
 * (keys "camera_mac", "camera_name", "cameraid"), no duplicates by id, one text row each.
 */
package com.ipcamera.demo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, Object>> items = new ArrayList<>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    public synchronized boolean AddCamera(String mac, String name, String did) {
        for (Map<String, Object> item : items) {
            if (did != null && did.equals(item.get("cameraid"))) {
                return false;
            }
        }
        Map<String, Object> item = new HashMap<>();
        item.put("camera_mac", mac);
        item.put("camera_name", name);
        item.put("cameraid", did);
        items.add(item);
        return true;
    }

    public synchronized void ClearAll() {
        items.clear();
    }

    public synchronized Map<String, Object> getItemContent(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        Map<String, Object> item = getItemContent(position);
        if (item != null) {
            tv.setText(item.get("camera_name") + "\n" + item.get("cameraid"));
        }
        return tv;
    }
}
