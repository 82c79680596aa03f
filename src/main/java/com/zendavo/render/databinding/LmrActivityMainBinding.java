/*
 * Declares the binding for the lmr_activity_main layout, exposing its one Button and static
 * factories that inflate the layout or bind an existing view. Each factory that takes no
 * DataBindingComponent passes DataBindingUtil's default component and forwards to the overload
 * that takes one.
 */
package com.zendavo.render.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class LmrActivityMainBinding extends android.databinding.ViewDataBinding  {

    @NonNull
    public final android.widget.Button btn;

    protected LmrActivityMainBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button btn
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btn = btn;
    }

    @NonNull
    public static LmrActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LmrActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // root and attachToRoot work as in LayoutInflater; the layout resource is fixed.
        return android.databinding.DataBindingUtil.<LmrActivityMainBinding>inflate(inflater, com.zendavo.render.R.layout.lmr_activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LmrActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LmrActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching.
        return android.databinding.DataBindingUtil.<LmrActivityMainBinding>inflate(inflater, com.zendavo.render.R.layout.lmr_activity_main, null, false, bindingComponent);
    }
    public static LmrActivityMainBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LmrActivityMainBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast assumes the view was inflated from lmr_activity_main.
        return (LmrActivityMainBinding)bind(bindingComponent, view, com.zendavo.render.R.layout.lmr_activity_main);
    }
}
