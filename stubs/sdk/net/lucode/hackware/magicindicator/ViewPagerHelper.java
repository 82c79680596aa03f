/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 ViewPagerHelper 的替身（stand-in），
 * 为本应用而写：bind 把 ViewPager 的翻页事件接到 MagicIndicator，并先同步一次当前页。
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // This first sync is only in this stub; the library's bind only adds the page listener.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
