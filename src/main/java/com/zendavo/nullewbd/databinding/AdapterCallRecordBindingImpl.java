/*
 * Turns one bound record into the five row texts. setData stores the record, sets dirty bit 0x1
 * and requests a rebind. invalidateAll, which the constructor also runs, sets bit 0x2 instead.
 * executeBindings takes and clears the flags under the object lock. When either bit was set, it
 * copies name, create time and call time as they are, maps type and status to string resources,
 * and then writes all five views.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.net.response.RecordResponse;

/**
 * Writes one call record into its row. All five texts are found by tag (binding_1 to binding_5)
 * and follow the single variable data: type 1 is a call this device made, any other an incoming
 * one; status 1 is a call that was answered. A null record empties the texts.
 */
public class AdapterCallRecordBindingImpl extends AdapterCallRecordBinding {

    /**
     * Both tables are null: the layout pulls in no included binding layout and names no view for
     * lookup by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public AdapterCallRecordBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Six slots: the root at 0 and the five texts at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AdapterCallRecordBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            );
        this.callState.setTag(null);
        this.callTime.setTag(null);
        this.callType.setTag(null);
        this.createTime.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickName.setTag(null);
        // Stores this binding on the root view, so a later bind or lookup of that view returns
        // this instance.
        setRootTag(root);
        // Queues the first pass with flags set to 0x2. If setData runs before that pass, the bits
        // combine to 0x3 and the pass shows the record.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3: data
        if (3 == variableId) {
            // A value of any other type fails this cast with ClassCastException; null passes and
            // empties the row.
            setData((RecordResponse.Rows) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable RecordResponse.Rows Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change callbacks registered on this binding that property 3 changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock. A setData during the rest of the pass sets a
        // fresh bit and gets a pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordResponse.Rows data = mData;
        String dataNickName = null;
        String dataCreateTime = null;
        String dataCallTime = null;
        String callTypeText = null;
        String callStateText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            int dataType = 0;
            int dataStatus = 0;
            if (data != null) {
                dataNickName = data.nickName;
                dataCreateTime = data.createTime;
                dataCallTime = data.callTime;
                dataType = data.type;
                dataStatus = data.status;
            }
            // Without this check a null record would show the call_record_in and
            // call_record_missed texts, since the 0 defaults are not 1.
            if (data != null) {
                // Example: type 1 with status 0 gives call_record_out and call_record_missed; type
                // 2 with status 1 gives call_record_in and call_record_answered.
                callTypeText = dataType == 1
                        ? callType.getResources().getString(R.string.call_record_out)
                        : callType.getResources().getString(R.string.call_record_in);
                callStateText = dataStatus == 1
                        ? callState.getResources().getString(R.string.call_record_answered)
                        : callState.getResources().getString(R.string.call_record_missed);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText leaves a view alone when the new text matches what it
            // already shows.
            TextViewBindingAdapter.setText(this.nickName, dataNickName);
            TextViewBindingAdapter.setText(this.callType, callTypeText);
            TextViewBindingAdapter.setText(this.callState, callStateText);
            TextViewBindingAdapter.setText(this.createTime, dataCreateTime);
            TextViewBindingAdapter.setText(this.callTime, dataCallTime);
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
