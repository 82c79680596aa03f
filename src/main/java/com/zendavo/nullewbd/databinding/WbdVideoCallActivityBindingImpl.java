/*
 * Implements the video-call binding by tracking one dirty bit per property plus an invalidate-all
 * bit, 0x40. Each setter stores its value, ORs in its bit under the lock, notifies its property id
 * and requests a rebind. executeBindings copies and clears the flags under the same lock, then
 * reads the fields. For each property whose bit or 0x40 is set, it computes a visibility or text
 * color and applies it to the matching view. setVariable maps the numeric variable ids to those
 * same setters.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.CircularImage;

public class WbdVideoCallActivityBindingImpl extends WbdVideoCallActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, and slots 1 to 8 are the views that executeBindings writes to. These
        // id-only views take slots 9 to 16.
        sViewsWithIds.put(R.id.layoutVideo, 9);
        sViewsWithIds.put(R.id.videoMute, 10);
        sViewsWithIds.put(R.id.videoShow, 11);
        sViewsWithIds.put(R.id.videoAmp, 12);
        sViewsWithIds.put(R.id.hangUp, 13);
        sViewsWithIds.put(R.id.callIcon, 14);
        sViewsWithIds.put(R.id.jj, 15);
        sViewsWithIds.put(R.id.jt, 16);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WbdVideoCallActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 17 covers slots 0 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private WbdVideoCallActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing observable is registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[7]
            , (CircularImage) bindings[14]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[6]
            , (ImageView) bindings[13]
            , (ImageButton) bindings[15]
            , (ImageButton) bindings[16]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[8]
            , (CheckBox) bindings[12]
            , (TextView) bindings[5]
            , (CheckBox) bindings[10]
            , (TextView) bindings[3]
            , (CheckBox) bindings[11]
            , (TextView) bindings[4]
            );
        // These cleared views are exactly slots 1 to 8, the ones executeBindings later updates.
        this.beCallLayout.setTag(null);
        this.callLayout.setTag(null);
        this.callStatus.setTag(null);
        this.layoutVideoCapture.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.videoAmpText.setTag(null);
        this.videoMuteText.setTag(null);
        this.videoShowText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask tested in executeBindings, so the first pass
                // computes and applies all views.
                mDirtyFlags = 0x40L;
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
        boolean variableSet = true;
        // The ids match the ones each setter passes to notifyPropertyChanged. A value of the wrong
        // type makes the cast throw, and an unknown id returns false with nothing stored.
        if (6 == variableId) {
            setType((Integer) variable);
        }
        else if (1 == variableId) {
            setIsCheckVideoMute((Boolean) variable);
        }
        else if (2 == variableId) {
            setIsCheckVideoShow((Boolean) variable);
        }
        else if (5 == variableId) {
            setIsCheckVideoAmp((Boolean) variable);
        }
        else if (4 == variableId) {
            setIsCall((Boolean) variable);
        }
        else if (7 == variableId) {
            setCallInfo((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setType(@Nullable Integer Type) {
        // The field is written before the bit is set. A pass already running reads the fields
        // after clearing the flags, so this change triggers another pass. The five setters below
        // follow the same steps with their own bit and property id.
        this.mType = Type;
        synchronized(this) {
            // The OR runs under the lock shared with executeBindings, so bits from concurrent
            // setters are not lost between the copy and the reset.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setIsCheckVideoMute(@Nullable Boolean IsCheckVideoMute) {
        this.mIsCheckVideoMute = IsCheckVideoMute;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setIsCheckVideoShow(@Nullable Boolean IsCheckVideoShow) {
        this.mIsCheckVideoShow = IsCheckVideoShow;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsCheckVideoAmp(@Nullable Boolean IsCheckVideoAmp) {
        this.mIsCheckVideoAmp = IsCheckVideoAmp;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIsCall(@Nullable Boolean IsCall) {
        this.mIsCall = IsCall;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setCallInfo(@Nullable String CallInfo) {
        this.mCallInfo = CallInfo;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. Any setter that runs after this
        // re-marks its bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer type = mType;
        Boolean isCheckVideoMute = mIsCheckVideoMute;
        Boolean isCheckVideoShow = mIsCheckVideoShow;
        Boolean isCheckVideoAmp = mIsCheckVideoAmp;
        Boolean isCall = mIsCall;
        String callInfo = mCallInfo;
        // These defaults are never applied alone, because each view is set only under the same
        // mask whose branch computed its value.
        int beCallLayoutVisibility = 0;
        int callLayoutVisibility = 0;
        int videoMuteTextColor = 0;
        int videoShowTextColor = 0;
        int layoutVideoCaptureVisibility = 0;
        int videoAmpTextColor = 0;
        int callStatusVisibility = 0;

        // 0x41 means the type changed or everything was invalidated.
        if ((dirtyFlags & 0x41L) != 0) {
            // For a null type, safeUnbox gives 0, so both layouts are gone. A type of 3 also hides
            // both.
            int typeValue = ViewDataBinding.safeUnbox(type);
            boolean isType2 = typeValue == 2;
            boolean isType1 = typeValue == 1;
            if (isType2) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
            if (isType1) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            // type 2 shows the incoming-call layout, type 1 the outgoing-call layout
            beCallLayoutVisibility = isType2 ? View.VISIBLE : View.GONE;
            callLayoutVisibility = isType1 ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // A null mute flag unboxes to false, giving white text.
            boolean muted = ViewDataBinding.safeUnbox(isCheckVideoMute);
            if (muted) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            videoMuteTextColor = muted ? getColorFromResource(videoMuteText, R.color.color_grid_bg)
                    : getColorFromResource(videoMuteText, R.color.white);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            boolean shown = ViewDataBinding.safeUnbox(isCheckVideoShow);
            if (shown) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x20000L;
            }
            videoShowTextColor = shown ? getColorFromResource(videoShowText, R.color.color_grid_bg)
                    : getColorFromResource(videoShowText, R.color.white);
            // This one flag drives both the text color and whether the capture layout is shown.
            layoutVideoCaptureVisibility = shown ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x48L) != 0) {
            boolean amplified = ViewDataBinding.safeUnbox(isCheckVideoAmp);
            if (amplified) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
            videoAmpTextColor = amplified ? getColorFromResource(videoAmpText, R.color.color_grid_bg)
                    : getColorFromResource(videoAmpText, R.color.white);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // A null isCall unboxes to false, so callStatus becomes GONE.
            boolean calling = ViewDataBinding.safeUnbox(isCall);
            if (calling) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            callStatusVisibility = calling ? View.VISIBLE : View.GONE;
        }

        // Values are applied only after every branch above has run, each under the same mask that
        // computed it.
        if ((dirtyFlags & 0x41L) != 0) {
            this.beCallLayout.setVisibility(beCallLayoutVisibility);
            this.callLayout.setVisibility(callLayoutVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.callStatus.setVisibility(callStatusVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.layoutVideoCapture.setVisibility(layoutVideoCaptureVisibility);
            this.videoShowText.setTextColor(videoShowTextColor);
        }
        // 0x60 is the callInfo bit or the invalidate-all bit, and the string is passed on without
        // any computed step.
        if ((dirtyFlags & 0x60L) != 0) {
            TextViewBindingAdapter.setText(this.title, callInfo);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.videoAmpText.setTextColor(videoAmpTextColor);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.videoMuteText.setTextColor(videoMuteTextColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * All bits start set so the binding reads as pending before the constructor's invalidateAll
     * replaces them with 0x40.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): type
        flag 1 (0x2L): isCheckVideoMute
        flag 2 (0x4L): isCheckVideoShow
        flag 3 (0x8L): isCheckVideoAmp
        flag 4 (0x10L): isCall
        flag 5 (0x20L): callInfo
        flag 6 (0x40L): null
    flag mapping end*/
}
