/*
 * Declares the view fields and bindable variables for the main_acticity layout, and the static
 * entry points that inflate or bind it. Every inflate and bind overload passes
 * R.layout.main_acticity to DataBindingUtil.inflate or ViewDataBinding.bind and casts the returned
 * binding to this class. The shorter forms supply DataBindingUtil's default component.
 * Twenty-three views arrive through the constructor in a fixed order, while ivDian, iv and card2
 * are looked up by id on the root. mMainViewModel and mPresent are read through plain getters and
 * written only through the subclass's setters.
 */
package com.zendavo.nullewbd.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class MainActicityBinding extends ViewDataBinding {
    @NonNull
    public final com.zendavo.nullewbd.view.EdgeSlipLayout edg;
    @NonNull
    public final android.widget.FrameLayout frameContent;
    @NonNull
    public final net.lvtushiguang.widget.intro.SlipPageIntroView intro;
    @NonNull
    public final android.widget.ImageView ivDelete;
    @NonNull
    public final android.widget.ImageView ivDot;
    @NonNull
    public final android.widget.ImageView ivJt;
    @NonNull
    public final android.widget.Button ivRight;
    @NonNull
    public final android.widget.ImageView lightOff;
    @NonNull
    public final android.widget.ListView listView1;
    @NonNull
    public final android.widget.RelativeLayout mainAddMore;
    @NonNull
    public final android.widget.RelativeLayout mainMine;
    @NonNull
    public final android.widget.LinearLayout mainRoomLl;
    @NonNull
    public final android.widget.TextView mainRoomTv;
    @NonNull
    public final android.widget.ImageView mainSun;
    @NonNull
    public final android.opengl.GLSurfaceView mysurfaceview;
    @NonNull
    public final com.ezvizuikit.open.EZUIPlayer playerUi;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.RelativeLayout rlCamera;
    @NonNull
    public final android.widget.RelativeLayout rlCard;
    @NonNull
    public final android.widget.RelativeLayout rlTz;
    @NonNull
    public final android.widget.SeekBar seekLight;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swipe;
    @NonNull
    public final android.widget.TextView tvPro;
    @NonNull
    public final android.widget.ImageView ivDian;
    @NonNull
    public final android.widget.ImageView iv;
    @NonNull
    public final android.view.View card2;
    // variables
    @Bindable
    protected com.zendavo.nullewbd.viewModel.MainActivityViewModel mMainViewModel;
    /**
     * Returned by getPresent; assigned only through the abstract setPresent.
     */
    @Bindable
    protected com.zendavo.nullewbd.present.MainActivityPresent mPresent;

    /**
     * Each view parameter after _localFieldCount is stored in the field of the same position, so
     * the order matters. Many share a type (ImageView, RelativeLayout), so a subclass that swaps
     * two of them still compiles but binds the wrong views.
     */
    protected MainActicityBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , com.zendavo.nullewbd.view.EdgeSlipLayout edg
        , android.widget.FrameLayout frameContent
        , net.lvtushiguang.widget.intro.SlipPageIntroView intro
        , android.widget.ImageView ivDelete
        , android.widget.ImageView ivDot
        , android.widget.ImageView ivJt
        , android.widget.Button ivRight
        , android.widget.ImageView lightOff
        , android.widget.ListView listView1
        , android.widget.RelativeLayout mainAddMore
        , android.widget.RelativeLayout mainMine
        , android.widget.LinearLayout mainRoomLl
        , android.widget.TextView mainRoomTv
        , android.widget.ImageView mainSun
        , android.opengl.GLSurfaceView mysurfaceview
        , com.ezvizuikit.open.EZUIPlayer playerUi
        , android.support.v7.widget.RecyclerView recyclerView
        , android.widget.RelativeLayout rlCamera
        , android.widget.RelativeLayout rlCard
        , android.widget.RelativeLayout rlTz
        , android.widget.SeekBar seekLight
        , android.support.v4.widget.SwipeRefreshLayout swipe
        , android.widget.TextView tvPro
    ) {
        // _localFieldCount sizes ViewDataBinding's table of observed local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.edg = edg;
        this.frameContent = frameContent;
        this.intro = intro;
        this.ivDelete = ivDelete;
        this.ivDot = ivDot;
        this.ivJt = ivJt;
        this.ivRight = ivRight;
        this.lightOff = lightOff;
        this.listView1 = listView1;
        this.mainAddMore = mainAddMore;
        this.mainMine = mainMine;
        this.mainRoomLl = mainRoomLl;
        this.mainRoomTv = mainRoomTv;
        this.mainSun = mainSun;
        this.mysurfaceview = mysurfaceview;
        this.playerUi = playerUi;
        this.recyclerView = recyclerView;
        this.rlCamera = rlCamera;
        this.rlCard = rlCard;
        this.rlTz = rlTz;
        this.seekLight = seekLight;
        this.swipe = swipe;
        this.tvPro = tvPro;
        // These three are not constructor arguments: findViewById searches the root's tree, and
        // each field is null when that tree has no view with the id.
        this.ivDian = _root.findViewById(com.zendavo.nullewbd.R.id.iv_dian);
        this.iv = _root.findViewById(com.zendavo.nullewbd.R.id.iv);
        this.card2 = _root.findViewById(com.zendavo.nullewbd.R.id.card2);
    }
    /**
     * Abstract, so the subclass decides whether setting the view model marks bindings dirty or
     * notifies observers.
     */
    public abstract void setMainViewModel(@Nullable com.zendavo.nullewbd.viewModel.MainActivityViewModel mainViewModel);
    @Nullable
    public com.zendavo.nullewbd.viewModel.MainActivityViewModel getMainViewModel() {
        return mMainViewModel;
    }
    public abstract void setPresent(@Nullable com.zendavo.nullewbd.present.MainActivityPresent present);
    @Nullable
    public com.zendavo.nullewbd.present.MainActivityPresent getPresent() {
        return mPresent;
    }
    /**
     * Uses the default DataBindingComponent. With attachToRoot true the inflated view is added to
     * root; with false, root only supplies layout parameters.
     */
    @NonNull
    public static MainActicityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MainActicityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates main_acticity and returns the binding made for it; the cast
        // assumes that binding extends this class.
        return (MainActicityBinding)android.databinding.DataBindingUtil.<MainActicityBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.main_acticity, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy itself.
     */
    @NonNull
    public static MainActicityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MainActicityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (MainActicityBinding)android.databinding.DataBindingUtil.<MainActicityBinding>inflate(inflater, com.zendavo.nullewbd.R.layout.main_acticity, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from main_acticity instead of inflating a new one.
     */
    public static MainActicityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MainActicityBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // ViewDataBinding.bind looks up the binding for the view and the layout id, and the result
        // is cast to this type.
        return (MainActicityBinding)bind(bindingComponent, view, com.zendavo.nullewbd.R.layout.main_acticity);
    }
}
