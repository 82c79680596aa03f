/*
 * Holds the five text views of one call-record row and the record they show, and creates or
 * attaches the row layout. The inflate overloads go through DataBindingUtil.inflate with
 * adapter_call_record, and the default component fills in when none is given. bind wraps a row
 * that was already inflated. Writing the record into the views is left to the concrete subclass
 * through setData.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.Bindable;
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
import com.zendavo.nullewbd.net.response.RecordResponse;

/**
 * Binding for adapter_call_record, one row of the call history (CallRecordActivity). The row
 * shows the record set through setData: the peer's name, the direction, whether the call was
 * answered, when it was made and how long it took.
 */
public abstract class AdapterCallRecordBinding extends ViewDataBinding {

    /**
     * The five text view fields are final and set once in the constructor.
     */
    @NonNull
    public final TextView callState;

    @NonNull
    public final TextView callTime;

    @NonNull
    public final TextView callType;

    @NonNull
    public final TextView createTime;

    @NonNull
    public final TextView nickName;

    @Bindable
    protected RecordResponse.Rows mData;

    /**
     * Views arrive in the order callState, callTime, callType, createTime, nickName, and a
     * subclass must pass them in that order.
     */
    protected AdapterCallRecordBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView callState, TextView callTime, TextView callType,
            TextView createTime, TextView nickName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callState = callState;
        this.callTime = callTime;
        this.callType = callType;
        this.createTime = createTime;
        this.nickName = nickName;
    }

    /**
     * Abstract, so the subclass decides how the record reaches the five text views; null is
     * allowed.
     */
    public abstract void setData(@Nullable RecordResponse.Rows data);

    @Nullable
    public RecordResponse.Rows getData() {
        return mData;
    }

    @NonNull
    public static AdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterCallRecordBinding>inflate(inflater,
                R.layout.adapter_call_record, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the row with no parent and does not attach it, so no parent's layout params are
        // applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterCallRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // The null parent and false are fixed here to match the single-argument overload above.
        return DataBindingUtil.<AdapterCallRecordBinding>inflate(inflater,
                R.layout.adapter_call_record, null, false, bindingComponent);
    }

    public static AdapterCallRecordBinding bind(@NonNull View view) {
        // Same as the two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterCallRecordBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of an inflated adapter_call_record layout.
        return (AdapterCallRecordBinding) bind(bindingComponent, view, R.layout.adapter_call_record);
    }
}
