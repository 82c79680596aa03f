/*
 * Stand-in for the OPPO push SDK's callback adapter. Plain stand-in: the app overrides
 * onRegister (code 0 = registered).
 */
package com.coloros.mcssdk.callback;

public class PushAdapter {

    public void onRegister(int responseCode, String registerID) {
    }
}
