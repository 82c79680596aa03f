/*
 * Exposes the five views of home_recyclerview_item_nomal, with the same field names and factory
 * methods as HomeRecyclerviewItemBinding but tied to a different layout id. The inflate overloads
 * end in DataBindingUtil.inflate with R.layout.home_recyclerview_item_nomal, and the bind
 * overloads end in ViewDataBinding's bind for that id. The views are assigned once, in the
 * constructor.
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
 * Binding for home_recyclerview_item_nomal: a device tile of the home grid (MyAdapter and others inflate it and find its views by id).
 * It declares no variables and holds the views that have ids.
 */
public abstract class HomeRecyclerviewItemNomalBinding extends ViewDataBinding {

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
     * The five views arrive in parameter order (ivDel, ivLight, ivOnline, rlBg, tvName);
     * HomeRecyclerviewItemNomalBindingImpl takes them from slots 5, 2, 4, 1, 3 to match, and
     * passes 0 for _localFieldCount.
     */
    protected HomeRecyclerviewItemNomalBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView ivDel, ImageView ivLight, ImageView ivOnline, RelativeLayout rlBg, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDel = ivDel;
        this.ivLight = ivLight;
        this.ivOnline = ivOnline;
        this.rlBg = rlBg;
        this.tvName = tvName;
    }

    @NonNull
    public static HomeRecyclerviewItemNomalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeRecyclerviewItemNomalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller adds the view
        // itself.
        return DataBindingUtil.<HomeRecyclerviewItemNomalBinding>inflate(inflater, R.layout.home_recyclerview_item_nomal, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static HomeRecyclerviewItemNomalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeRecyclerviewItemNomalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // root and attachToRoot are fixed to null and false, so the view stays unattached and its
        // root layout_ attributes are not applied.
        return DataBindingUtil.<HomeRecyclerviewItemNomalBinding>inflate(inflater, R.layout.home_recyclerview_item_nomal, null, false, bindingComponent);
    }

    public static HomeRecyclerviewItemNomalBinding bind(@NonNull View view) {
        // Uses the default component, which is null if none was ever set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HomeRecyclerviewItemNomalBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated home_recyclerview_item_nomal layout.
        return (HomeRecyclerviewItemNomalBinding) bind(bindingComponent, view, R.layout.home_recyclerview_item_nomal);
    }
}
