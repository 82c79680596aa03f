/*
 * Stand-in for the pgLib media engine's native node com.briletor.plugin.lib.pgLibJNINode.
 * Plain stand-in: no native library or media server stands behind it. The plugin check
 * (Initialize/Clean) succeeds, Start() succeeds, objects can be added and requested without
 * effect, PumpMessage() waits briefly for a PostMessage(), and omlGetContent() reads the
 * "(Name){value}" parameter strings the callers build. utilCmd() plays local files for the file
 * player without decoding them: AviPlay of an existing file answers "1" and reports the play
 * start (external request 33, "(Event){1}(File){...}") to NodeProc from the pumping thread;
 * AviPause and AviSeek answer "1" for a playing file, AviStop ends it. Other commands answer ""
 * (no media).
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
    private final java.util.Set<String> playing = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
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

    // Waits up to 50 ms for a posted message; true when one was taken. A play event goes to
    // NodeProc here, on the pumping thread.
    public boolean PumpMessage(int iOption) {
        try {
            String msg = messages.poll(50, TimeUnit.MILLISECONDS);
            if (msg != null && msg.startsWith("(Event){") && NodeProc != null) {
                NodeProc.OnExtRequest("", 33, msg, 0, "");
            }
            return msg != null;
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

    // the file player's commands; no media otherwise: other commands answer empty
    public String utilCmd(String sCmd, String sParam) {
        String file = omlGetContent(sParam, "File");
        if ("AviPlay".equals(sCmd)) {
            if (!started || !new java.io.File(file).isFile()) {
                return "0";
            }
            playing.add(file);
            messages.offer("(Event){1}(File){" + file + "}(FrmCur){0}(FrmRate){25}(FrmTotal){0}");
            return "1";
        }
        if ("AviPause".equals(sCmd) || "AviSeek".equals(sCmd)) {
            return playing.contains(file) ? "1" : "0";
        }
        if ("AviStop".equals(sCmd)) {
            return playing.remove(file) ? "1" : "0";
        }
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
