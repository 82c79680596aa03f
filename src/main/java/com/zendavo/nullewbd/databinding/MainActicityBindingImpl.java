/*
 * Fills MainActicityBinding's view fields and routes clicks on six views to a MainActivityPresent.
 * The constructor maps 24 slots: slot 0 is the root RelativeLayout, slots 1 to 6 are the clickable
 * views, and slots 7 to 23 come from the id table. Six OnClickListener objects, each built with
 * this binding and a number from 1 to 6, call back into _internalCallbackOnClick. That method
 * reads mPresent at click time and calls one presenter method. mDirtyFlags is shared by the
 * setters, invalidateAll, hasPendingBindings and executeBindings; only its 0x4 bit makes
 * executeBindings attach the listeners.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendavo.nullewbd.R;

public class MainActicityBindingImpl extends MainActicityBinding implements com.zendavo.nullewbd.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 have no entry in this table, yet the constructor still reads them from
        // bindings and clears their tags.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edg, 7);
        sViewsWithIds.put(R.id.listView1, 8);
        sViewsWithIds.put(R.id.iv_dot, 9);
        sViewsWithIds.put(R.id.main_room_tv, 10);
        sViewsWithIds.put(R.id.iv_jt, 11);
        sViewsWithIds.put(R.id.rl_camera, 12);
        sViewsWithIds.put(R.id.player_ui, 13);
        sViewsWithIds.put(R.id.mysurfaceview, 14);
        sViewsWithIds.put(R.id.frame_content, 15);
        sViewsWithIds.put(R.id.swipe, 16);
        sViewsWithIds.put(R.id.recyclerView, 17);
        sViewsWithIds.put(R.id.rl_card, 18);
        sViewsWithIds.put(R.id.light_off, 19);
        sViewsWithIds.put(R.id.main_sun, 20);
        sViewsWithIds.put(R.id.seek_light, 21);
        sViewsWithIds.put(R.id.tv_pro, 22);
        sViewsWithIds.put(R.id.intro, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public MainActicityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 slots: the highest index used is 23 (intro), plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private MainActicityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zendavo.nullewbd.view.EdgeSlipLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[15]
            , (net.lvtushiguang.widget.intro.SlipPageIntroView) bindings[23]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ListView) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (android.opengl.GLSurfaceView) bindings[14]
            , (com.ezvizuikit.open.EZUIPlayer) bindings[13]
            , (android.support.v7.widget.RecyclerView) bindings[17]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.SeekBar) bindings[21]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[16]
            , (android.widget.TextView) bindings[22]
            );
        // Tags are cleared only on the six views that get click listeners and on the root.
        this.ivDelete.setTag(null);
        this.ivRight.setTag(null);
        this.mainAddMore.setTag(null);
        this.mainMine.setTag(null);
        this.mainRoomLl.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlTz.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.zendavo.nullewbd.generated.callback.OnClickListener(this, 3);
        // Must follow the listener setup, because the pass it schedules attaches those listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x4, the bit executeBindings tests before attaching listeners; assigning
                // rather than OR-ing also drops any pending 0x1.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Per the comment below, id 8 is present and 9 is mainViewModel. Any other id returns
        // false and stores nothing, and a value of the wrong type throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        // 8: present, 9: mainViewModel
        if (8 == variableId) {
            setPresent((com.zendavo.nullewbd.present.MainActivityPresent) variable);
        }
        else if (9 == variableId) {
            setMainViewModel((com.zendavo.nullewbd.viewModel.MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresent(@Nullable com.zendavo.nullewbd.present.MainActivityPresent Present) {
        this.mPresent = Present;
        synchronized(this) {
            // ORs in 0x1 so a pending 0x4 is kept. executeBindings does no view work for 0x1
            // alone, because the listeners read mPresent only when clicked.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 8 changed, then schedules a rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setMainViewModel(@Nullable com.zendavo.nullewbd.viewModel.MainActivityViewModel mainViewModel) {
        // Only stores the view model, with no dirty bit and no notification, so nothing rebinds
        // when it changes.
        this.mMainViewModel = mainViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change report never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter that runs meanwhile
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavo.nullewbd.present.MainActivityPresent present = mPresent;
        // Listeners are attached only on a pass after invalidateAll (bit 0x4); a pass started by
        // setPresent alone (flags 0x1) skips this block.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivDelete.setOnClickListener(mCallback5);
            this.ivRight.setOnClickListener(mCallback6);
            this.mainAddMore.setOnClickListener(mCallback4);
            this.mainMine.setOnClickListener(mCallback1);
            this.mainRoomLl.setOnClickListener(mCallback2);
            this.rlTz.setOnClickListener(mCallback3);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mPresent is read on each click, so a presenter set after the listeners were attached
        // still receives clicks.
        com.zendavo.nullewbd.present.MainActivityPresent present = mPresent;
        // present != null
        boolean presentJavaLangObjectNull = false;



        presentJavaLangObjectNull = (present) != (null);
        // With no presenter set the click is dropped; a sourceId outside 1 to 6 matches no case
        // and does nothing.
        if (presentJavaLangObjectNull) {
            switch(sourceId) {
                case 1: {
                    present.onMainMineClick();
                    break;
                }
                case 2: {
                    present.onMainRoomLLClick();
                    break;
                }
                case 6: {
                    present.onIvRightClick();
                    break;
                }
                case 5: {
                    present.onIvDeleteClick();
                    break;
                }
                case 4: {
                    present.onMainAddMoreClick();
                    break;
                }
                case 3: {
                    // Case 3 comes from mCallback3, which executeBindings sets on rlTz.
                    present.onBangdanClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): present
        flag 2 (0x4L): null
    flag mapping end*/
}
