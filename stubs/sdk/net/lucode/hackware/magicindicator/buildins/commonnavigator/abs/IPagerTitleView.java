/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 IPagerTitleView 的替身（stand-in），
 * 为本应用而写：导航器里的一个标题，随选中页改变样子。
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Only select and deselect are declared; MagicIndicator's IPagerTitleView also has onEnter and
 * onLeave.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
