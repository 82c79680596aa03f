/*
 * Adapts Android's View.OnClickListener to a Listener callback that also receives a fixed source
 * id, so one Listener can serve many views and tell them apart by the id each adapter was built
 * with.
 */
package com.zendavo.nullewbd.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    /**
     * Set once per instance, and passed with the clicked View on every click.
     */
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg) {
        this.mListener._internalCallbackOnClick(
            mSourceId ,
            callbackArg );
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg) ;
    }
}
