/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 IPagerNavigator 的替身（stand-in），
 * 为本应用而写：MagicIndicator 把翻页事件转给它的导航器。
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * 放进 MagicIndicator 时调用
     */
    void onAttachToMagicIndicator();
}
