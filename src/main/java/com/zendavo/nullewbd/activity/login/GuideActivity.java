/*
 * Shows the fixed PAGES table in a ViewPager whose pages are built in code, and keeps an "n/total"
 * indicator and the next button's text in step with the selected page. Next moves forward one
 * page. On the last page the next button, like skip and the back key, starts MainActivity with
 * isFromLogin set and calls AppManager.finishAllActivity.
 */
package com.zendavo.nullewbd.activity.login;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.activity.BaseActivity;
import com.zendavo.nullewbd.activity.MainActivity;
import com.zendavo.nullewbd.utils.AppManager;
import com.zendavo.nullewbd.utils.DensityUtil;
import com.zendavo.nullewbd.utils.TitleUtils;

/**
 * 类描述：注册成功后的使用引导。几页说明，左右滑动或点“下一步”翻页，最后一页（或“跳过”）进入首页。
 */
public class GuideActivity extends BaseActivity {

    // 每页的标题和说明
    private static final int[][] PAGES = {
            {R.string.guide_title_1, R.string.guide_text_1},
            {R.string.guide_title_2, R.string.guide_text_2},
            {R.string.guide_title_3, R.string.guide_text_3},
    };

    private ViewPager viewPager;
    private TextView tvIndicator;
    private Button btnNext;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.guide_activity);
        TitleUtils.setStatusTextColor(true, this);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.guide_pager);
        tvIndicator = findViewById(R.id.guide_indicator);
        btnNext = findViewById(R.id.guide_next);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new GuideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        findViewById(R.id.guide_skip).setOnClickListener(v -> toMain());
        btnNext.setOnClickListener(v -> {
            int current = viewPager.getCurrentItem();
            // With three pages this is true for items 0 and 1; on item 2 the button leaves the
            // guide instead of paging.
            if (current < PAGES.length - 1) {
                viewPager.setCurrentItem(current + 1);
            } else {
                toMain();
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so page 0 is set up here,
        // which shows "1/3" and the next label.
        showPosition(0);
    }

    // 页码和按钮文字：最后一页是“开始使用”
    private void showPosition(int position) {
        tvIndicator.setText((position + 1) + "/" + PAGES.length);
        btnNext.setText(position == PAGES.length - 1 ? R.string.guide_start : R.string.guide_next);
    }

    /**
     * 进入首页，并关掉登录、引导这些界面，首页按返回不再回来
     */
    private void toMain() {
        startActivity(new Intent(ct, MainActivity.class).putExtra("isFromLogin", true));
        // Called after startActivity, so the main screen is already requested when the open
        // activities are closed.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 已经登录，返回键等于跳过引导
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toMain();
            // Returning true consumes the key, so the default back handling never finishes this
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 32 dp converted to pixels for the page padding; the description adds half of it, 16
            // dp, above itself.
            int padding = DensityUtil.dp2px(ct, 32);
            LinearLayout page = new LinearLayout(ct);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            page.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(ct);
            title.setText(PAGES[position][0]);
            title.setTextSize(22);
            title.setTextColor(getResources().getColor(R.color.view_text_main));
            title.setGravity(Gravity.CENTER);
            page.addView(title);

            TextView text = new TextView(ct);
            text.setText(PAGES[position][1]);
            text.setTextSize(16);
            text.setTextColor(getResources().getColor(R.color.view_text_second));
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, padding / 2, 0, 0);
            page.addView(text);

            // The page has to be added to the container here; ViewPager does not add it from the
            // returned object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, because the key object is that
            // view.
            container.removeView((View) object);
        }
    }
}
