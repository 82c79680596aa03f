/*
 * Holds two views of hzkl_init_device_activity, queryLoad and title, both of types from the app's
 * lccamera.common package. The inflate overloads end in DataBindingUtil.inflate and the bind
 * overloads end in ViewDataBinding's bind for R.layout.hzkl_init_device_activity. The short forms
 * fill in DataBindingUtil.getDefaultComponent(), which may be null.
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

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.lccamera.common.CommonTitle;
import com.zendavo.nullewbd.activity.device.lccamera.common.ProgressDialog;

/**
 * hzkl_init_device_activity 的绑定类（乐橙设备初始化页）：标题栏和加载提示，没有变量。
 */
public abstract class HzklInitDeviceActivityBinding extends ViewDataBinding {

    @NonNull
    public final ProgressDialog queryLoad;

    @NonNull
    public final CommonTitle title;

    /**
     * Subclasses pass the two views in this order, queryLoad then title, plus the count of
     * observable fields ViewDataBinding should track.
     */
    protected HzklInitDeviceActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ProgressDialog queryLoad, CommonTitle title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.queryLoad = queryLoad;
        this.title = title;
    }

    @NonNull
    public static HzklInitDeviceActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HzklInitDeviceActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root gives the inflated view its layout params; the view is added to root only when
        // attachToRoot is true.
        return DataBindingUtil.<HzklInitDeviceActivityBinding>inflate(inflater, R.layout.hzkl_init_device_activity, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static HzklInitDeviceActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HzklInitDeviceActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, so the caller must attach binding.getRoot() itself.
        return DataBindingUtil.<HzklInitDeviceActivityBinding>inflate(inflater, R.layout.hzkl_init_device_activity, null,
                false, bindingComponent);
    }

    public static HzklInitDeviceActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HzklInitDeviceActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view 必须是 hzkl_init_device_activity 布局的根
        return (HzklInitDeviceActivityBinding) bind(bindingComponent, view, R.layout.hzkl_init_device_activity);
    }
}
