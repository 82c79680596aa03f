/*
 * Gives typed access to the three views with ids in activity_video_record and offers factory
 * methods to create or attach that layout. Each inflate overload funnels into
 * DataBindingUtil.inflate with this layout id, and the default component fills in when none is
 * given. bind wraps a view that was already inflated. The protected constructor just keeps the
 * views that a subclass has found.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavo.nullewbd.R;

/**
 * Binding for activity_video_record: the call history (CallRecordActivity).
 * It declares no variables and holds the views that have ids.
 */
public abstract class ActivityVideoRecordBinding extends ViewDataBinding {

    /**
     * Final and set once in the constructor, like the other two view fields.
     */
    @NonNull
    public final RecyclerView groupRecycler;

    @NonNull
    public final SwipeRefreshLayout swipe;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Views arrive in the order groupRecycler, swipe, toolbar, and a subclass must pass them in
     * that order.
     */
    protected ActivityVideoRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView groupRecycler, SwipeRefreshLayout swipe, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupRecycler = groupRecycler;
        this.swipe = swipe;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityVideoRecordBinding>inflate(inflater, R.layout.activity_video_record, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the layout with no parent and without attaching it, so no parent's layout params
        // are applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // The null parent and false are fixed here to match the single-argument overload above.
        return DataBindingUtil.<ActivityVideoRecordBinding>inflate(inflater, R.layout.activity_video_record, null, false, bindingComponent);
    }

    public static ActivityVideoRecordBinding bind(@NonNull View view) {
        // Same as the two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVideoRecordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated activity_video_record layout.
        return (ActivityVideoRecordBinding) bind(bindingComponent, view, R.layout.activity_video_record);
    }
}
