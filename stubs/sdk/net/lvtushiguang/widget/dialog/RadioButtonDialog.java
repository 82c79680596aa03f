/*
 * net.lvtushiguang.widget 控件库中 RadioButtonDialog 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 单选列表对话框，setData 给出各项文字，setSelectIndex 预选一项，点“确定”把选中项的文字交给
 * OnConfirmListener 并关闭，点“取消”只关闭。
 */
package net.lvtushiguang.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(String data);
    }

    private final RadioGroup radioGroup;
    private final List<String> data = new ArrayList<>();
    private int selectIndex = 0;
    private OnConfirmListener onConfirmListener;

    public RadioButtonDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth((int) (260 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        TextView title = new TextView(activity);
        title.setText("请选择");
        title.setTextSize(18);
        title.setTextColor(0xFF222222);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        ScrollView scroll = new ScrollView(activity);
        radioGroup = new RadioGroup(activity);
        radioGroup.setPadding(0, pad / 2, 0, pad / 2);
        scroll.addView(radioGroup);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(activity, "取消", 0xFF757575, v -> dismiss()));
        buttons.addView(button(activity, "确定", 0xFF1E88E5, v -> confirm()));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView button(Activity activity, String text, int color, View.OnClickListener l) {
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setPadding(pad, pad, pad, pad / 2);
        tv.setOnClickListener(l);
        return tv;
    }

    public RadioButtonDialog setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        radioGroup.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setId(View.generateViewId());
            rb.setTag(i);
            rb.setText(data.get(i));
            rb.setTextSize(16);
            radioGroup.addView(rb);
        }
        checkSelected();
        return this;
    }

    public RadioButtonDialog setSelectIndex(int index) {
        selectIndex = index;
        checkSelected();
        return this;
    }

    public RadioButtonDialog setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    private void checkSelected() {
        if (selectIndex >= 0 && selectIndex < radioGroup.getChildCount()) {
            radioGroup.check(radioGroup.getChildAt(selectIndex).getId());
        }
    }

    // 把选中项交给监听者后关闭；没有选中项时只关闭
    private void confirm() {
        View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (checked != null && onConfirmListener != null) {
            onConfirmListener.onConfirm(data.get((Integer) checked.getTag()));
        }
        dismiss();
    }
}
