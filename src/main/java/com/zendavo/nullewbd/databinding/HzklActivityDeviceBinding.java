/*
 * Exposes ten views of hzkl_activity_device as public final fields: text inputs, buttons, a return
 * image and loading views. The static inflate and bind overloads all resolve to
 * DataBindingUtil.inflate or ViewDataBinding's bind with R.layout.hzkl_activity_device. The
 * shorter overloads fill in DataBindingUtil.getDefaultComponent(). Fields are set only in the
 * constructor, which HzklActivityDeviceBindingImpl calls once it has located the views.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.lccamera.common.ProgressDialog;

/**
 * hzkl_activity_device 的绑定类（添加乐橙摄像头页）：有 id 的控件，没有变量。
 */
public abstract class HzklActivityDeviceBinding extends ViewDataBinding {

    @NonNull
    public final Button btnWired;

    @NonNull
    public final Button btnWireless;

    @NonNull
    public final EditText edDeviceName;

    @NonNull
    public final EditText edSecurity;

    @NonNull
    public final EditText edSn;

    @NonNull
    public final EditText edWifi;

    @NonNull
    public final EditText edWifiPsw;

    @NonNull
    public final ImageView imgReturn;

    @NonNull
    public final RelativeLayout probar;

    /**
     * This ProgressDialog is the app's lccamera.common class, not android.app.ProgressDialog; it
     * is found in the layout and cast like the other views.
     */
    @NonNull
    public final ProgressDialog queryLoad;

    /**
     * Ten views arrive in alphabetical field order, which HzklActivityDeviceBindingImpl fills from
     * slots 8, 7, 4, 3, 2, 5, 6, 1, 9, 10; e.g. btnWired comes from slot 8, the btn_wired id.
     */
    protected HzklActivityDeviceBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            Button btnWired, Button btnWireless, EditText edDeviceName, EditText edSecurity, EditText edSn,
            EditText edWifi, EditText edWifiPsw, ImageView imgReturn, RelativeLayout probar, ProgressDialog queryLoad) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnWired = btnWired;
        this.btnWireless = btnWireless;
        this.edDeviceName = edDeviceName;
        this.edSecurity = edSecurity;
        this.edSn = edSn;
        this.edWifi = edWifi;
        this.edWifiPsw = edWifiPsw;
        this.imgReturn = imgReturn;
        this.probar = probar;
        this.queryLoad = queryLoad;
    }

    @NonNull
    public static HzklActivityDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HzklActivityDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated view to root; false only borrows root's layout
        // params.
        return DataBindingUtil.<HzklActivityDeviceBinding>inflate(inflater, R.layout.hzkl_activity_device, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static HzklActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HzklActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, so the caller must add binding.getRoot() to
        // a view hierarchy itself.
        return DataBindingUtil.<HzklActivityDeviceBinding>inflate(inflater, R.layout.hzkl_activity_device, null,
                false, bindingComponent);
    }

    public static HzklActivityDeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HzklActivityDeviceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view 必须是 hzkl_activity_device 布局的根
        return (HzklActivityDeviceBinding) bind(bindingComponent, view, R.layout.hzkl_activity_device);
    }
}
