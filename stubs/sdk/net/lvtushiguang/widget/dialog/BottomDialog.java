/*
 * net.lvtushiguang.widget 控件库中 BottomDialog 的替身（stand-in），为本应用而写，只含应用调用到的成员：
 * 贴在屏幕底部的菜单，标题下每个 setData 的条目一行，条目的 tag 是它的序号（"0"、"1"…），
 * 点条目把这一行的 View 交给 OnItemClickListener（是否关闭由监听者决定），点“取消”关闭。
 */
package net.lvtushiguang.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BottomDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View item);
    }

    private final TextView tvTitle;
    private final LinearLayout items;
    private final int pad;
    private OnItemClickListener onItemClickListener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pad = (int) (14 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(0xFF888888);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, pad);
        tvTitle.setVisibility(View.GONE);
        root.addView(tvTitle, matchWidth());

        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items, matchWidth());

        View gap = new View(context);
        gap.setBackgroundColor(0xFFEEEEEE);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad / 2));

        TextView cancel = row("取消", 0xFF757575);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, matchWidth());

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 每个条目一行，tag 为序号字符串
     */
    public void setData(List<String> data) {
        items.removeAllViews();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View line = new View(getContext());
            line.setBackgroundColor(0xFFE0E0E0);
            items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            TextView item = row(data.get(i), 0xFF222222);
            item.setTag(String.valueOf(i));
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            });
            items.addView(item, matchWidth());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
