/*
 * Declares the binding for the video-call screen. It holds sixteen view fields, which the subclass
 * constructor fills from its bindings array. It also holds six bindable properties: the call type,
 * three checkbox states, the call flag and the call info text. Getters read those properties here,
 * and the setters are abstract. The subclass implements each setter to record a dirty bit and
 * request a rebind. The static inflate and bind factories all pass the wbd_video_call_activity
 * layout to DataBindingUtil, with or without an explicit DataBindingComponent.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.CircularImage;

public abstract class WbdVideoCallActivityBinding extends ViewDataBinding {

    /**
     * This layout is shown only when type is 2, otherwise it is gone.
     */
    @NonNull
    public final ConstraintLayout beCallLayout;

    @NonNull
    public final CircularImage callIcon;

    /**
     * This layout is shown only when type is 1. With a null type both this and beCallLayout are
     * hidden.
     */
    @NonNull
    public final ConstraintLayout callLayout;

    /**
     * Its visibility follows isCall, and a null value counts as false and hides it.
     */
    @NonNull
    public final TextView callStatus;

    @NonNull
    public final ImageView hangUp;

    @NonNull
    public final ImageButton jj;

    @NonNull
    public final ImageButton jt;

    @NonNull
    public final LinearLayout layoutVideo;

    /**
     * This layout is visible only while isCheckVideoShow unboxes to true.
     */
    @NonNull
    public final LinearLayout layoutVideoCapture;

    /**
     * Its text is set from mCallInfo whenever that property changes.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final CheckBox videoAmp;

    /**
     * Each of these three status texts turns color_grid_bg when its checkbox flag is true, and
     * white when the flag is false or null.
     */
    @NonNull
    public final TextView videoAmpText;

    @NonNull
    public final CheckBox videoMute;

    @NonNull
    public final TextView videoMuteText;

    @NonNull
    public final CheckBox videoShow;

    @NonNull
    public final TextView videoShowText;

    /**
     * The subclass unboxes this with safeUnbox, so null reads as 0. Only 1 and 2 make a layout
     * visible.
     */
    @Bindable
    protected Integer mType;

    /**
     * A null value in any of these Boolean properties is unboxed to false when the views are
     * bound.
     */
    @Bindable
    protected Boolean mIsCheckVideoMute;

    @Bindable
    protected Boolean mIsCheckVideoShow;

    @Bindable
    protected Boolean mIsCheckVideoAmp;

    @Bindable
    protected Boolean mIsCall;

    @Bindable
    protected String mCallInfo;

    /**
     * The parameter order must match the slot casts in the subclass constructor. _localFieldCount
     * is 0 there because no observable fields are tracked.
     */
    protected WbdVideoCallActivityBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout beCallLayout, CircularImage callIcon,
        ConstraintLayout callLayout, TextView callStatus, ImageView hangUp, ImageButton jj,
        ImageButton jt, LinearLayout layoutVideo, LinearLayout layoutVideoCapture, TextView title,
        CheckBox videoAmp, TextView videoAmpText, CheckBox videoMute, TextView videoMuteText,
        CheckBox videoShow, TextView videoShowText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beCallLayout = beCallLayout;
        this.callIcon = callIcon;
        this.callLayout = callLayout;
        this.callStatus = callStatus;
        this.hangUp = hangUp;
        this.jj = jj;
        this.jt = jt;
        this.layoutVideo = layoutVideo;
        this.layoutVideoCapture = layoutVideoCapture;
        this.title = title;
        this.videoAmp = videoAmp;
        this.videoAmpText = videoAmpText;
        this.videoMute = videoMute;
        this.videoMuteText = videoMuteText;
        this.videoShow = videoShow;
        this.videoShowText = videoShowText;
    }

    /**
     * Implementations store the value, set this property's dirty bit, notify property id 6 and
     * request a rebind. The views change only when executeBindings runs later.
     */
    public abstract void setType(@Nullable Integer Type);

    @Nullable
    public Integer getType() {
        return mType;
    }

    public abstract void setIsCall(@Nullable Boolean Call);

    @Nullable
    public String getCallInfo() {
        return mCallInfo;
    }

    public abstract void setCallInfo(@Nullable String CallInfo);

    public abstract void setIsCheckVideoMute(@Nullable Boolean IsCheckVideoMute);

    @Nullable
    public Boolean getIsCall() {
        return mIsCall;
    }

    public abstract void setIsCheckVideoShow(@Nullable Boolean IsCheckVideoShow);

    @Nullable
    public Boolean getIsCheckVideoShow() {
        return mIsCheckVideoShow;
    }

    public abstract void setIsCheckVideoAmp(@Nullable Boolean IsCheckVideoAmp);

    @Nullable
    public Boolean getIsCheckVideoMute() {
        return mIsCheckVideoMute;
    }

    @Nullable
    public Boolean getIsCheckVideoAmp() {
        return mIsCheckVideoAmp;
    }

    @NonNull
    public static WbdVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // This uses the app-wide default component, which may be null if none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WbdVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<WbdVideoCallActivityBinding>inflate(inflater,
                R.layout.wbd_video_call_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static WbdVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WbdVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable DataBindingComponent bindingComponent) {
        // The parent is null and attachToRoot is false, so the caller must add getRoot() to a view
        // hierarchy itself.
        return DataBindingUtil.<WbdVideoCallActivityBinding>inflate(inflater,
                R.layout.wbd_video_call_activity, null, false, bindingComponent);
    }

    public static WbdVideoCallActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static WbdVideoCallActivityBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // This wraps a view already inflated from wbd_video_call_activity, and the cast relies on
        // the library returning this layout's binding.
        return (WbdVideoCallActivityBinding)bind(bindingComponent, view, R.layout.wbd_video_call_activity);
    }
}
