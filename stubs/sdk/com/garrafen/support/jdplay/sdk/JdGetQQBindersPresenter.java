/*
 * Stand-in for the speaker SDK's QQ-binders presenter
 * com.garrafen.support.jdplay.sdk.JdGetQQBindersPresenter: the QQ accounts bound to the selected
 * speaker, kept by the JdPlay stand-in, and unbinding them all, on the SDK thread.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.entity.BinderInfo;

import java.util.ArrayList;

public class JdGetQQBindersPresenter {

    private final JdGetQQBindersContract.View mView;

    public JdGetQQBindersPresenter(Context context, JdGetQQBindersContract.View view) {
        mView = view;
    }

    public void queryQQBinders() {
        JdPlay.getInstance().post(() -> {
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                mView.onOperationFail(JdPlay.ERR_NO_DEVICE, JdPlay.MSG_NO_DEVICE);
            } else {
                mView.onQuerySuccess(new ArrayList<BinderInfo>(s.binders));
            }
        });
    }

    public void unQQBinders() {
        JdPlay.getInstance().post(() -> {
            JdPlay.Speaker s = JdPlay.getInstance().selectedSpeaker();
            if (s == null) {
                mView.onUindFail(JdPlay.ERR_NO_DEVICE, JdPlay.MSG_NO_DEVICE);
            } else {
                s.binders.clear();
                mView.onUindSuccess();
            }
        });
    }
}
