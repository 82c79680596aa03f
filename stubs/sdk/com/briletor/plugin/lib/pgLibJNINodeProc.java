/*
 * Stand-in for the pgLib media engine's node callback class com.briletor.plugin.lib.
 * pgLibJNINodeProc. Plain stand-in: the callbacks a subclass overrides; the stand-in node
 * (pgLibJNINode) never calls them, since no media engine stands behind it.
 */
package com.briletor.plugin.lib;

public class pgLibJNINodeProc {

    public pgLibJNINodeProc() {
    }

    public int OnExtRequest(String sObject, int uMeth, String sData, int uHandle, String sPeer) {
        return 0;
    }

    public int OnReply(String sObject, int uErrCode, String sData, String sParam) {
        return 0;
    }
}
