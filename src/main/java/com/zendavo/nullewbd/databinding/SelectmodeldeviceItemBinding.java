/*
 * Holds the three views of the selectmodeldevice_item layout and the static ways to obtain a
 * binding for it. ivIcon, ivOnline and tvName are set once in the constructor and never
 * reassigned, and the layout declares no variables. Every inflate overload passes
 * R.layout.selectmodeldevice_item to DataBindingUtil.inflate, and both bind overloads pass it to
 * ViewDataBinding.bind. The shorter forms supply DataBindingUtil's default component, and each
 * result is cast to this class.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class SelectmodeldeviceItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.ImageView ivOnline;
    @NonNull
    public final android.widget.TextView tvName;

    /**
     * The views must come in this order; ivIcon and ivOnline share a type, so swapping them still
     * compiles but binds the wrong views.
     */
    protected SelectmodeldeviceItemBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.ImageView ivIcon
        , android.widget.ImageView ivOnline
        , android.widget.TextView tvName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.ivOnline = ivOnline;
        this.tvName = tvName;
    }
    /**
     * With attachToRoot false, root only supplies layout parameters and the item is not added to
     * it.
     */
    @NonNull
    public static SelectmodeldeviceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SelectmodeldeviceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SelectmodeldeviceItemBinding)android.databinding.DataBindingUtil.<SelectmodeldeviceItemBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.selectmodeldevice_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the caller must attach getRoot() itself.
     */
    @NonNull
    public static SelectmodeldeviceItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SelectmodeldeviceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SelectmodeldeviceItemBinding)android.databinding.DataBindingUtil.<SelectmodeldeviceItemBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.selectmodeldevice_item, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from selectmodeldevice_item instead of inflating one.
     */
    public static SelectmodeldeviceItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SelectmodeldeviceItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast assumes the binding that ViewDataBinding.bind finds for this layout extends
        // this class.
        return (SelectmodeldeviceItemBinding)bind(bindingComponent, view, com.zendavo.nullewbd.R.layout.selectmodeldevice_item);
    }
}
