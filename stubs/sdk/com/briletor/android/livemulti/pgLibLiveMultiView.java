/*
 * Stand-in for the pgLib media engine's video window factory com.briletor.android.livemulti.
 * pgLibLiveMultiView. Plain stand-in: Get() gives a plain SurfaceView that shows no video, made
 * with the context of the last Initialize() of a capture or render.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

import java.util.HashMap;
import java.util.Map;

public class pgLibLiveMultiView {

    private static final Map<SurfaceView, pgLibJNINode> NODES = new HashMap<>();

    public static synchronized SurfaceView Get(String sParam) {
        Context context = pgLibLiveMultiNode.sContext;
        if (context == null) {
            return null;
        }
        pgSysWnd wnd = new pgSysWnd(context);
        NODES.put(wnd, new pgLibJNINode());
        return wnd;
    }

    public static synchronized void Release(SurfaceView view) {
        NODES.remove(view);
    }

    public static synchronized pgLibJNINode GetNodeByView(SurfaceView view) {
        return NODES.get(view);
    }

    // the window class the player recognises by its name
    public static class pgSysWnd extends SurfaceView {
        public pgSysWnd(Context context) {
            super(context);
        }
    }
}
