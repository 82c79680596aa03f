/*
 * Stand-in for the Kookong IR SDK's key-value store (com.hzy.tvmao.utils.DataStoreUtil), kept
 * in memory.
 */
package com.hzy.tvmao.utils;

import java.util.HashMap;
import java.util.Map;

public class DataStoreUtil {

    private static final DataStoreUtil INSTANCE = new DataStoreUtil();
    private final Map<String, String> map = new HashMap<>();

    public static DataStoreUtil i() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        String v = map.get(key);
        return v == null ? def : v;
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }
}
