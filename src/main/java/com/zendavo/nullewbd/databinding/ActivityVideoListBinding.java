/*
 * Gives typed access to the four views with ids in activity_video_list and offers factory methods
 * to create or attach that layout. Every inflate overload ends in DataBindingUtil.inflate with
 * this layout id, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). bind wraps a view that was inflated before. The protected
 * constructor only stores views that a subclass has already located.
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
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * Binding for activity_video_list: the video-call contact list (CallListActivity).
 * It declares no variables and holds the views that have ids.
 */
public abstract class ActivityVideoListBinding extends ViewDataBinding {

    /**
     * The view fields are final and set once in the constructor, so each keeps pointing at the
     * same view for the life of the binding.
     */
    @NonNull
    public final TextView callRecord;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final SwipeRefreshLayout swipe;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Views arrive in the order callRecord, recycler, swipe, toolbar, and a subclass must pass
     * them in that order.
     */
    protected ActivityVideoListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView callRecord, RecyclerView recycler, SwipeRefreshLayout swipe, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callRecord = callRecord;
        this.recycler = recycler;
        this.swipe = swipe;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses whatever default component DataBindingUtil holds, which is null unless the app has
        // set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityVideoListBinding>inflate(inflater, R.layout.activity_video_list, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater) {
        // This form creates the layout with no parent and does not attach it, so no parent's
        // layout params are applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // The null parent and false are fixed here to match the single-argument overload above.
        return DataBindingUtil.<ActivityVideoListBinding>inflate(inflater, R.layout.activity_video_list, null, false, bindingComponent);
    }

    public static ActivityVideoListBinding bind(@NonNull View view) {
        // Same as the two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityVideoListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated activity_video_list layout.
        return (ActivityVideoListBinding) bind(bindingComponent, view, R.layout.activity_video_list);
    }
}
