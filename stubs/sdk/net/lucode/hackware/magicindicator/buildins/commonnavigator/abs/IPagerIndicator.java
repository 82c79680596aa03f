/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 IPagerIndicator 的替身（stand-in），
 * 为本应用而写：标题下（后）面跟着翻页移动的指示块。
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

/**
 * Position callbacks here receive RectF objects, where MagicIndicator's IPagerIndicator receives
 * PositionData objects.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * 各标题在导航器中的位置，导航器每次布局后给出
     */
    void onPositionDataProvide(List<RectF> positions);
}
