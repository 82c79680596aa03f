/*
 * Gives typed access to the adapter_video_call_group layout and its one named view, the nested
 * RecyclerView groupRecycler. Each inflate overload either fills in the library's default binding
 * component or takes one, and ends in DataBindingUtil.inflate with
 * R.layout.adapter_video_call_group. bind instead wraps a view already inflated from that layout.
 * The concrete subclass the library picks for this layout passes groupRecycler through the
 * protected constructor.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavo.nullewbd.R;

/**
 * Binding for adapter_video_call_group: one contact group, holding its entries in a nested list (CallListActivity.MyGroupAdapter).
 * It declares no variables and holds the views that have ids.
 */
public abstract class AdapterVideoCallGroupBinding extends ViewDataBinding {

    /**
     * Final and set once, so it always names the RecyclerView found when this binding was made;
     * nothing here sets its adapter or layout manager.
     */
    @NonNull
    public final RecyclerView groupRecycler;

    /**
     * The concrete subclass passes 0 here, as it observes no fields.
     */
    protected AdapterVideoCallGroupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView groupRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupRecycler = groupRecycler;
    }

    @NonNull
    public static AdapterVideoCallGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterVideoCallGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root serves as the parent for layout parameters, and the view is added to it only when
        // attachToRoot is true.
        return DataBindingUtil.<AdapterVideoCallGroupBinding>inflate(inflater, R.layout.adapter_video_call_group, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static AdapterVideoCallGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterVideoCallGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterVideoCallGroupBinding>inflate(inflater, R.layout.adapter_video_call_group, null, false, bindingComponent);
    }

    public static AdapterVideoCallGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterVideoCallGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated adapter_video_call_group layout.
        return (AdapterVideoCallGroupBinding) bind(bindingComponent, view, R.layout.adapter_video_call_group);
    }
}
