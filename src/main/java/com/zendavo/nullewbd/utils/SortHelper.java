/*
 * Keeps a user-chosen order for devices (one list per room id) and for scenes, stored as JSON
 * string arrays of identity keys in the preference file "sort_helper". The save methods write the
 * key of each item in list order. The get methods read that order back and rearrange the caller's
 * list in place: items named in the saved order come first in that order, unsaved items keep their
 * original relative order after them, and items whose key repeats one already seen go last. Saved
 * order and current list are matched only by these keys, so changing keyOf makes saved orders stop
 * matching.
 */
package com.zendavo.nullewbd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendavo.nullewbd.activity.adapter.MainDevice;
import com.zendavo.nullewbd.activity.sightmodel.model.Model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存用户拖动后的设备顺序（每个房间一份）和情景顺序，下次加载时按保存的顺序排列。
 */
public class SortHelper {

    private static final String SP_NAME = "sort_helper";
    private static final String KEY_DEVICE = "device_order_";
    private static final String KEY_SCENE = "scene_order";

    /**
     * 按保存的顺序排列设备；没有保存过的设备保持原来的先后，排在后面。
     * 在传入的列表上直接重排并返回它（首页的设备列表也是网格适配器持有的对象，不能换成新列表）。
     */
    public static List<MainDevice> getDeviceList(Context context, List<MainDevice> list, String roomId) {
        // The order is read first, so an unsaved or unreadable order returns the list untouched,
        // even when the list is null.
        List<String> order = readOrder(context, KEY_DEVICE + roomId);
        if (order.isEmpty() || list == null || list.isEmpty()) {
            return list;
        }
        // LinkedHashMap keeps the first-seen order, which is the order unsaved devices end up in.
        Map<String, MainDevice> remaining = new LinkedHashMap<>();
        List<MainDevice> duplicates = new ArrayList<>();
        for (MainDevice device : list) {
            String key = keyOf(device);
            // A second device with the same id and long address cannot be placed by key, so it is
            // set aside and appended at the end rather than dropped.
            if (remaining.containsKey(key)) {
                duplicates.add(device);
            } else {
                remaining.put(key, device);
            }
        }
        List<MainDevice> sorted = new ArrayList<>(list.size());
        // Example: saved order [B, A] and list [A, C, B] give [B, A, C]. Keys in the saved order
        // that match no current device are skipped.
        for (String key : order) {
            MainDevice device = remaining.remove(key);
            if (device != null) {
                sorted.add(device);
            }
        }
        sorted.addAll(remaining.values());
        sorted.addAll(duplicates);
        // The list is cleared and refilled so every holder of this list object sees the new order;
        // sorted holds the same elements, so the size does not change.
        list.clear();
        list.addAll(sorted);
        return list;
    }

    /**
     * 保存某个房间当前的设备顺序
     */
    public static void saveDeviceList(Context context, List<MainDevice> list, String roomId) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (MainDevice device : list) {
                array.put(keyOf(device));
            }
        }
        // A null list stores an empty array, which getDeviceList treats the same as no saved
        // order.
        sp(context).edit().putString(KEY_DEVICE + roomId, array.toString()).apply();
    }

    /**
     * 按保存的顺序排列情景；没有保存过的情景保持原来的先后，排在后面。
     * 在传入的列表上直接重排并返回它（情景列表是 Appdate.AppModel 共用的对象，不能换成新列表）。
     */
    public static List<Model> getSenceList(Context context, List<Model> list) {
        // Unlike the device method, empty input returns before the preference file is read.
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<String> order = readOrder(context, KEY_SCENE);
        if (order.isEmpty()) {
            return list;
        }
        Map<String, Model> remaining = new LinkedHashMap<>();
        List<Model> duplicates = new ArrayList<>();
        for (Model model : list) {
            String key = keyOf(model);
            if (remaining.containsKey(key)) {
                duplicates.add(model);
            } else {
                remaining.put(key, model);
            }
        }
        List<Model> sorted = new ArrayList<>(list.size());
        for (String key : order) {
            Model model = remaining.remove(key);
            if (model != null) {
                sorted.add(model);
            }
        }
        sorted.addAll(remaining.values());
        sorted.addAll(duplicates);
        list.clear();
        list.addAll(sorted);
        return list;
    }

    /**
     * 保存当前的情景顺序
     */
    public static void saveSenceList(Context context, List<Model> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Model model : list) {
                array.put(keyOf(model));
            }
        }
        sp(context).edit().putString(KEY_SCENE, array.toString()).apply();
    }

    // 情景标识：类型 + 网关编码 + 序号（空调情景的序号就是它在服务器上的 id）
    private static String keyOf(Model model) {
        // Example: type 2, gateway code G1 and position 5 give "2|G1|5"; a null part becomes the
        // text "null" in the key.
        return model.getType() + "|" + model.getDeviceId() + "|" + model.getPosition();
    }

    // 设备标识：设备 id + 长地址（同一设备的多个通道长地址不同）
    private static String keyOf(MainDevice device) {
        // Two channels of one device share the id and differ only in the long address, so both
        // parts are needed to tell them apart.
        return device.getDevice_id() + "|" + device.getLong_address();
    }

    private static List<String> readOrder(Context context, String key) {
        List<String> order = new ArrayList<>();
        String json = sp(context).getString(key, "");
        // A missing key returns the default, which counts as no saved order.
        if (TextUtils.isEmpty(json)) {
            return order;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                order.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed JSON drops any entries already read, so the list keeps its given order
            // instead of a partial one.
            order.clear();
        }
        return order;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
