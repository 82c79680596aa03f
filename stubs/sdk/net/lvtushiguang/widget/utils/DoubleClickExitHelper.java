/*
 * net.lvtushiguang.widget 控件库中 DoubleClickExitHelper 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 交给它的返回键第一次只提示“再按一次退出程序”，2 秒内再按一次才退出：有监听者时调用监听者，
 * 否则关闭页面。返回键以外的按键不处理（返回 false）。
 */
package net.lvtushiguang.widget.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

public class DoubleClickExitHelper {

    public interface DoubleClickExitListener {
        void onExit();
    }

    // 两次返回键的最大间隔
    private static final long EXIT_INTERVAL = 2000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waitingSecond = false;
    private Toast toast;
    private DoubleClickExitListener listener;

    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            waitingSecond = false;
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDoubleClickExitListener(DoubleClickExitListener listener) {
        this.listener = listener;
    }

    /**
     * 在 Activity.onKeyDown 里调用，返回值表示按键是否已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (waitingSecond) {
            handler.removeCallbacks(reset);
            waitingSecond = false;
            if (toast != null) {
                toast.cancel();
            }
            if (listener != null) {
                listener.onExit();
            } else {
                activity.finish();
            }
        } else {
            waitingSecond = true;
            toast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            handler.postDelayed(reset, EXIT_INTERVAL);
        }
        return true;
    }
}
