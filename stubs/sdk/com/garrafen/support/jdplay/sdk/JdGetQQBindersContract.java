/*
 * Stand-in for the speaker SDK's QQ-binders contract
 * com.garrafen.support.jdplay.sdk.JdGetQQBindersContract (the view its caller implements).
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.BinderInfo;

import java.util.List;

public interface JdGetQQBindersContract {

    interface View {
        void onQuerySuccess(List<BinderInfo> binders);

        void onOperationFail(int errCode, String errMsg);

        void onUindSuccess();

        void onUindFail(int errCode, String errMsg);
    }
}
