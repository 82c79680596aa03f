/*
 * Turns clicks on the home screen's title bar and floating buttons into action codes written to
 * one MutableLiveData that the caller passes in, and an observer acts on each code. Every handler
 * only calls post with its constant, so the observer sees a stream of integers and never the
 * clicked view.
 */
package com.zendavo.nullewbd.present;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

/**
 * 首页标题栏和浮动按钮的点击（main_acticity 布局通过数据绑定调用），每个点击往 LiveData 里发一个动作码，
 * 由 MainActivity 的观察者执行：
 * 1001 添加菜单，1002 个人中心，1003 房间管理，1004 左侧情景栏，1005 收起调光卡片，1006 通知（首页暂未处理）。
 */
public class MainActivityPresent {

    /** 添加菜单（情景、音箱） */
    public static final int ACTION_ADD_MORE = 1001;
    /** 个人中心 */
    public static final int ACTION_MINE = 1002;
    /** 房间管理 */
    public static final int ACTION_ROOM = 1003;
    /** 打开左侧情景栏 */
    public static final int ACTION_SCENE_PANEL = 1004;
    /** 收起调光卡片 */
    public static final int ACTION_CLOSE_CARD = 1005;
    /** 标题栏的通知按钮 */
    public static final int ACTION_NOTICE = 1006;

    private final MutableLiveData<Integer> clickData;

    public MainActivityPresent(MutableLiveData<Integer> clickData) {
        this.clickData = clickData;
    }

    // 左上角“我的”
    public void onMainMineClick() {
        post(ACTION_MINE);
    }

    // 标题中间的房间名
    public void onMainRoomLLClick() {
        post(ACTION_ROOM);
    }

    // 标题栏的通知按钮（rl_tz）
    public void onBangdanClick() {
        post(ACTION_NOTICE);
    }

    // 右上角“+”
    public void onMainAddMoreClick() {
        post(ACTION_ADD_MORE);
    }

    // 底部的关闭按钮
    public void onIvDeleteClick() {
        post(ACTION_CLOSE_CARD);
    }

    // 右边缘的情景栏把手
    public void onIvRightClick() {
        post(ACTION_SCENE_PANEL);
    }

    /**
     * 点击在主线程时直接 setValue（观察者立即执行），否则 postValue
     */
    private void post(int action) {
        // LiveData.setValue throws off the main thread. postValue instead delivers on the main
        // thread later, and if several codes are posted before it runs, only the last one arrives.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clickData.setValue(action);
        } else {
            clickData.postValue(action);
        }
    }
}
