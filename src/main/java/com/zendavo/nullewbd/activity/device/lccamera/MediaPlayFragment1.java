/*
 * Connects a playback fragment to its host's back key. onAttach keeps the host only if it
 * implements the handler interface, onStart registers this fragment as the selected one every time
 * it starts, and onDetach drops the reference. Subclasses supply only stopPlay, which
 * onBackPressed runs before hiding the parent view and removing the fragment.
 */
package com.zendavo.nullewbd.activity.device.lccamera;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 乐橙画面 Fragment 的基类。所在界面实现 BackHandlerInterface，Fragment 显示时把自己登记给界面，
 * 界面的返回键先交给 onBackPressed：画面正在显示时关闭画面（停止播放、移除自己、隐藏容器）并消费这次返回键。
 */
public abstract class MediaPlayFragment1 extends Fragment {

    private BackHandlerInterface mBackHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandlerInterface) {
            mBackHandler = (BackHandlerInterface) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandler != null) {
            mBackHandler.setSelectedFragment(this);
        }
    }

    @Override
    public void onDetach() {
        mBackHandler = null;
        super.onDetach();
    }

    /**
     * 处理返回键
     *
     * @return 画面正在显示并已关闭时返回 true，界面不再处理这次返回键
     */
    public boolean onBackPressed() {
        View view = getView();
        // Returns false when the fragment is detached, has no view, or is not shown (isShown also
        // checks ancestors), leaving the back key to the host.
        if (!isAdded() || view == null || !view.isShown()) {
            return false;
        }
        stopPlay();
        // 容器是界面放画面的区域，关闭后一并隐藏
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    /**
     * 停止播放
     */
    protected abstract void stopPlay();

    /**
     * 所在界面实现，用来接收当前显示的画面 Fragment
     */
    public interface BackHandlerInterface {
        void setSelectedFragment(MediaPlayFragment1 selectedFragment);
    }
}
