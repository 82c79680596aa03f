/*
 * MagicIndicator（net.lucode.hackware.magicindicator，ViewPager 指示器库）中 CommonNavigatorAdapter 的替身（stand-in），
 * 为本应用而写：给 CommonNavigator 提供页数、每页的标题和指示块。
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Has no notifyDataSetChanged, unlike the library's adapter.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
