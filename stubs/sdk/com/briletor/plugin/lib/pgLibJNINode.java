/*
 * Stand-in for the pgLib media engine's native node com.briletor.plugin.lib.pgLibJNINode.
 * Plain stand-in: no native library or media server stands behind it. The plugin check
 * (Initialize/Clean) succeeds, Start() succeeds, objects can be added and requested without
 * effect, utilCmd() answers "" (no media), PumpMessage() waits briefly for a PostMessage(), and
 * omlGetContent() reads the "(Name){value}" parameter strings the callers build.
 */
package com.briletor.plugin.lib;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class pgLibJNINode {

    // node configuration the caller sets before Start()
    public String Control = "";
    public String Node = "";
    public String Class = "";
    public String Local = "";
    public String Server = "";
    public String Relay = "";
    public pgLibJNINodeProc NodeProc = null;

    private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private boolean started;

    public pgLibJNINode() {
    }

    // plugin check: the stand-in is always present
    public static boolean Initialize(Context context) {
        return context != null;
    }

    public static void Clean() {
    }

    public boolean Start(int iOption) {
        started = true;
        return true;
    }

    public void Stop() {
        started = false;
        messages.offer("__stop");
    }

    // Waits up to 50 ms for a posted message; true when one was taken.
    public boolean PumpMessage(int iOption) {
        try {
            return messages.poll(50, TimeUnit.MILLISECONDS) != null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return true;
        }
    }

    public boolean PostMessage(String sMsg) {
        return messages.offer(sMsg == null ? "" : sMsg);
    }

    public boolean ObjectAdd(String sObject, String sClass, String sGroup, int uFlag) {
        return started;
    }

    public int ObjectRequest(String sObject, int uMeth, String sIntatnce, String sParam) {
        return started ? 0 : 1;
    }

    public void ObjectDelete(String sObject) {
    }

    // no media: every utility command answers empty
    public String utilCmd(String sCmd, String sParam) {
        return "";
    }

    public String utilGetWndRect() {
        return "(PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){0}";
    }

    public String omlEncode(String sEle) {
        return sEle == null ? "" : sEle;
    }

    // Content of "(sPath){...}" in sOml (braces may nest), "" when absent.
    public String omlGetContent(String sOml, String sPath) {
        if (sOml == null || sPath == null) {
            return "";
        }
        String key = "(" + sPath + "){";
        int start = sOml.indexOf(key);
        if (start < 0) {
            return "";
        }
        int i = start + key.length();
        int depth = 1;
        for (int j = i; j < sOml.length(); j++) {
            char c = sOml.charAt(j);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return sOml.substring(i, j);
                }
            }
        }
        return "";
    }
}
