/*
 * Builds a drop-down popup that lists the given strings one per row. Tapping a row dismisses the
 * popup and starts the screen whose case label matches that row's exact text. The constructor
 * inflates the layout, binds the list through an ArrayAdapter, and sets up focus and outside
 * touches. showPopupWindow toggles the popup and measures the content first, so the popup's right
 * edge lines up with the anchor's right edge.
 */
package com.zendavo.nullewbd.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrafen.opensdk.jdplay.ui.activity.JdPlayMainActivity;
import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.bindfreep.SelectBindDeviceActivity;
import com.zendavo.nullewbd.activity.call.CallListActivity;
import com.zendavo.nullewbd.activity.camera.CameraListActivity;
import com.zendavo.nullewbd.activity.device.RecentActivity;
import com.zendavo.nullewbd.activity.security.SecurityActivity;
import com.zendavo.nullewbd.activity.groupcontrol.GroupControlActivity;
import com.zendavo.nullewbd.activity.multimedia.MultiControlActivity;
import com.zendavo.nullewbd.activity.sightmodel.SightModeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页右上角“+”弹出的菜单：一行一个条目，显示在按钮下方，点外面关闭。
 * <p>
 * 点条目按文字打开对应的界面：“情景”→ 情景列表（sightmodel.SightModeActivity），
 * “可视对讲”→ 对讲通讯录（call.CallListActivity），“常用设备”→ 本家庭用得最多的设备（device.RecentActivity），
 * “安防”→ 当前房间的安防设备（security.SecurityActivity），
 * “摄像头”→ 家里的摄像头（camera.CameraListActivity），
 * “组控”→ 组控列表（groupcontrol.GroupControlActivity），
 * “多控”→ 多控中心（multimedia.MultiControlActivity），“键盘绑定”→ 选要绑定的灯（bindfreep.SelectBindDeviceActivity），
 * “音箱”→ 音箱界面（JdPlayMainActivity），“添加设备”→ 添加网关与设备（AddDeviceActivity）。
 */
public class MenuPopwindow extends PopupWindow {

    private final Activity activity;
    private final List<String> items;

    public MenuPopwindow(Activity activity, List<String> items) {
        super(activity);
        this.activity = activity;
        // A null list becomes an empty one, so neither the adapter nor the click lookup
        // dereferences null. The same list object feeds both, so a tap at position p reads the
        // text shown at p.
        this.items = items == null ? new ArrayList<String>() : items;

        View content = LayoutInflater.from(activity).inflate(R.layout.menu_popwindow, null);
        ListView listView = content.findViewById(R.id.menu_list);
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.menu_popwindow_item, R.id.menu_item_text, this.items));
        // Rows are dispatched by their text, not their position. The caller's order of items does
        // not matter, but each string must match a case label exactly.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(this.items.get(position)));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点外面或返回键关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that outside taps can
        // dismiss the popup; the all-zero ARGB value keeps it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 显示在 parent 的下方、右边对齐；已显示时关闭
     */
    public void showPopupWindow(View parent) {
        // Calling this while the popup is open acts as a toggle: it closes the popup and does not
        // show it again.
        if (isShowing()) {
            dismiss();
            return;
        }
        // Nothing is shown while the host activity is finishing, because its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        View content = getContentView();
        // The content has not been laid out before the first show, so it is measured with
        // unbounded specs to get its natural width.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The shift makes both right edges line up. For example, an anchor 120 px wide and content
        // 300 px wide give xOff = -180, so the popup's right edge sits at anchor.left - 180 + 300,
        // which is the anchor's right edge.
        int xOff = parent.getWidth() - content.getMeasuredWidth();
        showAsDropDown(parent, xOff, 0);
    }

    private void onItemClick(String item) {
        // The popup is dismissed first, so it closes whether or not the text matches a screen.
        dismiss();
        switch (item) {
            case "情景":
                activity.startActivity(new Intent(activity, SightModeActivity.class));
                break;
            case "可视对讲":
                activity.startActivity(new Intent(activity, CallListActivity.class));
                break;
            case "常用设备":
                activity.startActivity(new Intent(activity, RecentActivity.class));
                break;
            case "安防":
                activity.startActivity(new Intent(activity, SecurityActivity.class));
                break;
            case "摄像头":
                activity.startActivity(new Intent(activity, CameraListActivity.class));
                break;
            case "组控":
                activity.startActivity(new Intent(activity, GroupControlActivity.class));
                break;
            case "多控":
                activity.startActivity(new Intent(activity, MultiControlActivity.class));
                break;
            case "键盘绑定":
                activity.startActivity(new Intent(activity, SelectBindDeviceActivity.class));
                break;
            case "音箱":
                activity.startActivity(new Intent(activity, JdPlayMainActivity.class));
                break;
            case "添加设备":
                activity.startActivity(new Intent(activity, AddDeviceActivity.class));
                break;
            // Text that matches no label starts nothing; the popup has already closed.
            default:
                break;
        }
    }
}
