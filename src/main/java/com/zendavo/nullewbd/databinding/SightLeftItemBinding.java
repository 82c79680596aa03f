/*
 * Declares the five views of the sight_left_item layout and the static inflate and bind entry
 * points for it. The constructor takes ivDel, ivIcon, ivOnline, ivType and tvName in that order
 * and stores each once; the layout has no variables. Every inflate and bind overload resolves
 * R.layout.sight_left_item through DataBindingUtil or ViewDataBinding and casts the result to this
 * class. DataBindingUtil's default component is used when none is given.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class SightLeftItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivDel;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.ImageView ivOnline;
    @NonNull
    public final android.widget.ImageView ivType;
    @NonNull
    public final android.widget.TextView tvName;

    /**
     * Four of the five views are ImageViews, so a subclass that passes them out of order still
     * compiles but binds the wrong views.
     */
    protected SightLeftItemBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView ivDel
        , android.widget.ImageView ivIcon
        , android.widget.ImageView ivOnline
        , android.widget.ImageView ivType
        , android.widget.TextView tvName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDel = ivDel;
        this.ivIcon = ivIcon;
        this.ivOnline = ivOnline;
        this.ivType = ivType;
        this.tvName = tvName;
    }
    /**
     * Delegates with the default DataBindingComponent.
     */
    @NonNull
    public static SightLeftItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true the inflated row is added to root; with false, root only supplies its
     * layout parameters.
     */
    @NonNull
    public static SightLeftItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SightLeftItemBinding)android.databinding.DataBindingUtil.<SightLeftItemBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.sight_left_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SightLeftItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * No parent and no attach, so the caller must add getRoot() to a hierarchy.
     */
    @NonNull
    public static SightLeftItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SightLeftItemBinding)android.databinding.DataBindingUtil.<SightLeftItemBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.sight_left_item, null, false, bindingComponent);
    }
    public static SightLeftItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view already inflated from sight_left_item; the cast assumes the binding for that
     * layout extends this class.
     */
    public static SightLeftItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SightLeftItemBinding)bind(bindingComponent, view, com.zendavo.nullewbd.R.layout.sight_left_item);
    }
}
