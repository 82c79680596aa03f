/*
 * Fills the home_recyclerview_item14 view handles from one walk of the view tree. sViewsWithIds
 * maps six view ids to slots 1 to 6, and mapBindings returns an array of seven with the root
 * CardView at slot 0. The private constructor passes slots 1 to 6 up to the parent and keeps the
 * root. With no variables or observed fields, mDirtyFlags is the only state: invalidateAll sets
 * 0x1 and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;

/**
 * Maps the views of home_recyclerview_item14 by id; slot 0 is the root CardView.
 * Nothing is bound, so executeBindings only clears the dirty flag.
 */
public class HomeRecyclerviewItem14BindingImpl extends HomeRecyclerviewItem14Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because the constructor reads the root from slot 0.
        sViewsWithIds.put(R.id.rl_bg, 1);
        sViewsWithIds.put(R.id.iv_light, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.iv_online, 4);
        sViewsWithIds.put(R.id.iv_del, 5);
        sViewsWithIds.put(R.id.btn_select, 6);
    }
    @NonNull
    private final CardView mboundView0;

    public HomeRecyclerviewItem14BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus 6 views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HomeRecyclerviewItem14BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 holds btn_select, so it goes first for btnSelect. Slots 5, 2 and 4 follow for
        // ivDel, ivLight and ivOnline, then 1 for rlBg and 3 for tvName.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs during construction, so the binding reports a pending pass at once; with flag 0x1
        // set, hasPendingBindings stays true until executeBindings clears it.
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
        // No variables: like the other variable-less bindings, every id counts as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

    /**
     * Every bit starts set, which already reads as pending before the constructor sets 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
