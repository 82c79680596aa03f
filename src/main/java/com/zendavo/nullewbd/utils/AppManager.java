/*
 * Keeps a process-wide registry of live activities in the order they were added, and treats the
 * last one as current. All access to the stack is synchronized on the manager. Closing everything
 * takes a snapshot, empties the stack, then finishes each activity on the main thread.
 */
package com.zendavo.nullewbd.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈：BaseActivity 创建时入栈、销毁时出栈，用于取当前界面和一次关闭所有界面（退出、被动下线）。
 */
public class AppManager {

    private static volatile AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 入栈（已在栈中则不重复添加）
     */
    public synchronized void addActivity(Activity activity) {
        // Null and duplicates are ignored, so adding an activity a second time does not move it to
        // the top.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 当前界面（最后入栈的），没有时返回 null
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 关闭栈中所有界面（在主线程执行 finish）
     */
    public void finishAllActivity() {
        final List<Activity> list;
        synchronized (this) {
            // Copying and clearing under the lock lets finish run outside it. Activities that
            // remove themselves during finish then find the stack already empty.
            list = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        Runnable finishAll = () -> {
            for (Activity activity : list) {
                // Skips activities that are already finishing, so finish is never called on them
                // twice.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            // finish must run on the main thread, so callers on other threads post the loop there.
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
