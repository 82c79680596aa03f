/*
 * Stand-in for the pgLib media engine's library loader com.briletor.android.livemulti.
 * pgLibLiveMultiNode. Plain stand-in: no native library stands behind it; loading always
 * succeeds. It also holds the stand-in's in-process "server": the captures logged in by id, so
 * that a render connecting to a capture of this process is reported to it (RenderJoin /
 * RenderLeave), and the context the views are made with.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class pgLibLiveMultiNode {

    private static final Map<String, pgLibLiveMultiCapture> CAPTURES = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Context sContext;

    public static boolean NodeLibInit(Context context) {
        if (context != null) {
            sContext = context;
        }
        return true;
    }

    public static void NodeLibClean() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static synchronized void addCapture(String id, pgLibLiveMultiCapture capture) {
        CAPTURES.put(id, capture);
    }

    static synchronized void removeCapture(String id, pgLibLiveMultiCapture capture) {
        if (CAPTURES.get(id) == capture) {
            CAPTURES.remove(id);
        }
    }

    static synchronized pgLibLiveMultiCapture findCapture(String id) {
        return CAPTURES.get(id);
    }
}
