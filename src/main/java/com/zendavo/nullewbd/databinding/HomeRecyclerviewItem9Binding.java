/*
 * Abstract binding for home_recyclerview_item9 that exposes five views with ids as public final
 * fields. Static inflate overloads build the tree through DataBindingUtil, which creates the
 * generated subclass; that subclass's constructor fills the fields. Bind overloads wrap a tree
 * that already exists. Overloads that omit a DataBindingComponent fall back to the default one.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * Binding for home_recyclerview_item9: a device tile of the home grid (MyAdapter and others inflate it and find its views by id).
 * It declares no variables and holds the views that have ids.
 */
public abstract class HomeRecyclerviewItem9Binding extends ViewDataBinding {

    /**
     * Each public view field is assigned once in the constructor and stays tied to the tree it was
     * mapped from.
     */
    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final ImageView ivLight;

    @NonNull
    public final ImageView ivOnline;

    @NonNull
    public final RelativeLayout rlBg;

    @NonNull
    public final TextView tvName;

    /**
     * Views must be passed in this alphabetical field order, whatever slots they came from.
     */
    protected HomeRecyclerviewItem9Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView ivDel, ImageView ivLight, ImageView ivOnline, RelativeLayout rlBg, TextView tvName) {
        // _localFieldCount is the number of observable fields the subclass watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDel = ivDel;
        this.ivLight = ivLight;
        this.ivOnline = ivOnline;
        this.rlBg = rlBg;
        this.tvName = tvName;
    }

    @NonNull
    public static HomeRecyclerviewItem9Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, which is null unless one was registered through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeRecyclerviewItem9Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the new tree to root. False uses root only for layout params.
        return DataBindingUtil.<HomeRecyclerviewItem9Binding>inflate(inflater, R.layout.home_recyclerview_item9, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static HomeRecyclerviewItem9Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the result is detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeRecyclerviewItem9Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null parent gives the new root no layout params from a container.
        return DataBindingUtil.<HomeRecyclerviewItem9Binding>inflate(inflater, R.layout.home_recyclerview_item9, null, false, bindingComponent);
    }

    public static HomeRecyclerviewItem9Binding bind(@NonNull View view) {
        // Passes the default component on to the two-argument bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Returns the binding already kept on the view, or otherwise builds one for this layout id.
     */
    public static HomeRecyclerviewItem9Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated home_recyclerview_item9 layout.
        return (HomeRecyclerviewItem9Binding) bind(bindingComponent, view, R.layout.home_recyclerview_item9);
    }
}
