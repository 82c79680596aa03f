/*
 * Declares the data-binding class for the lmc_activity_main layout. It exposes the layout's two
 * buttons as final fields and offers static factories that either inflate the layout or bind a
 * view that is already inflated. Overloads without a binding component pass DataBindingUtil's
 * default component, and the others forward the one they are given. Each factory hands its work to
 * the data-binding library and casts the result to this abstract type.
 */
package com.zendavo.capture.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class LmcActivityMainBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.Button callUp;
    @NonNull
    public final android.widget.Button hangUp;
/**
 * localFieldCount goes straight to ViewDataBinding. The two buttons are assigned once here and
 * cannot be replaced afterwards.
 */
protected LmcActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button callUp
        , android.widget.Button hangUp
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.callUp = callUp;
        this.hangUp = hangUp;
    }
    @NonNull
    public static LmcActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LmcActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (LmcActivityMainBinding)android.databinding.DataBindingUtil.<LmcActivityMainBinding>inflate(inflater, com.zendavo.capture.R.layout.lmc_activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LmcActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LmcActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the returned binding's root view has no
        // parent until the caller adds it somewhere.
        return (LmcActivityMainBinding)android.databinding.DataBindingUtil.<LmcActivityMainBinding>inflate(inflater, com.zendavo.capture.R.layout.lmc_activity_main, null, false, bindingComponent);
    }
    public static LmcActivityMainBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LmcActivityMainBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Does no checking of its own: the view and the lmc_activity_main layout id go to
        // ViewDataBinding.bind, and the result is cast to this type.
        return (LmcActivityMainBinding)bind(bindingComponent, view, com.zendavo.capture.R.layout.lmc_activity_main);
    }

}
