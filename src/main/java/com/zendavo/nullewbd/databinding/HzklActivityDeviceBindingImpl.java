/*
 * Creates the concrete binding for hzkl_activity_device. The public constructor has mapBindings
 * fill eleven slots. The private constructor casts slots 1 to 10 to the superclass parameter
 * types, keeps slot 0 and tags the root with this binding, then calls invalidateAll, which sets
 * the dirty bit and requests a rebind. mDirtyFlags is read and written only under
 * synchronized(this).
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.device.lccamera.common.ProgressDialog;

/**
 * 按 id 取 hzkl_activity_device 的控件；0 号位是根 RelativeLayout。
 * 没有要绑定的变量，executeBindings 只清脏标记。
 */
public class HzklActivityDeviceBindingImpl extends HzklActivityDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 10 down this list; query_load in slot 10 is the highest, so the array
        // passed to mapBindings needs 11 entries.
        sViewsWithIds.put(R.id.img_return, 1);
        sViewsWithIds.put(R.id.ed_sn, 2);
        sViewsWithIds.put(R.id.ed_security, 3);
        sViewsWithIds.put(R.id.ed_device_name, 4);
        sViewsWithIds.put(R.id.ed_wifi, 5);
        sViewsWithIds.put(R.id.ed_wifi_psw, 6);
        sViewsWithIds.put(R.id.btn_wireless, 7);
        sViewsWithIds.put(R.id.btn_wired, 8);
        sViewsWithIds.put(R.id.probar, 9);
        sViewsWithIds.put(R.id.query_load, 10);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public HzklActivityDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 个位置：根加 10 个按 id 取的控件
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private HzklActivityDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super arguments follow the superclass field order, not slot order: slot 8
        // (btn_wired) comes first and slot 10 last. A wrong cast, e.g. if query_load were not the
        // common ProgressDialog, fails here.
        super(bindingComponent, root, 0
            , (Button) bindings[8]
            , (Button) bindings[7]
            , (EditText) bindings[4]
            , (EditText) bindings[3]
            , (EditText) bindings[2]
            , (EditText) bindings[5]
            , (EditText) bindings[6]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[9]
            , (ProgressDialog) bindings[10]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so requestRebind runs only after all fields and the root tag are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // 没有变量：与其他无变量的绑定类一样，一律当作已设置
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable was registered (count 0 in the super call), so no field change leads
        // to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
