/*
 * Stand-in for the LeChange open SDK's play-window listener com.lechange.opensdk.media.LCOpenSDK_EventListener.
 * Plain stand-in: the two results the play window reports, as no-op methods to override.
 */
package com.lechange.opensdk.media;

public abstract class LCOpenSDK_EventListener {

    // the stream started (the first frame would be drawn)
    public void onPlayBegan(int index) {
    }

    // the stream failed or ended; code is the SDK's result code as text
    public void onPlayerResult(int index, String code, int resultSource) {
    }
}
