/*
 * Gives typed access to the adapter_video_call layout and its one named view, callName. The
 * inflate overloads either fill in the library's default binding component or take one as an
 * argument. All of them end in DataBindingUtil.inflate with R.layout.adapter_video_call, while
 * bind wraps a view that is already inflated. The library chooses the concrete subclass for that
 * layout, and that subclass supplies callName through the protected constructor.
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
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * Binding for adapter_video_call: one callable entry of a contact group (CallListActivity.MyAdapter).
 * It declares no variables and holds the views that have ids.
 */
public abstract class AdapterVideoCallBinding extends ViewDataBinding {

    @NonNull
    public final TextView callName;

    /**
     * The subclass for this layout passes 0 local fields, as it watches no observables.
     */
    protected AdapterVideoCallBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView callName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callName = callName;
    }

    @NonNull
    public static AdapterVideoCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterVideoCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters; with true, the new view
        // is also added to it.
        return DataBindingUtil.<AdapterVideoCallBinding>inflate(inflater, R.layout.adapter_video_call, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static AdapterVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterVideoCallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // A null parent with false leaves the new view detached and without layout parameters from
        // a parent.
        return DataBindingUtil.<AdapterVideoCallBinding>inflate(inflater, R.layout.adapter_video_call, null, false, bindingComponent);
    }

    public static AdapterVideoCallBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterVideoCallBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated adapter_video_call layout.
        return (AdapterVideoCallBinding) bind(bindingComponent, view, R.layout.adapter_video_call);
    }
}
