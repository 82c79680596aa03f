/*
 * Builds and caches the three wizard step fragments by position, and returns them as one list
 * alongside a parallel array of tag strings. initList must run before createFragments, because the
 * list field starts out null.
 */
package com.zendavo.nullewbd.activity.wifisetting.fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class HomeFragmentFactory {

    private String[] mTags = {"WIFIDirectLinkFragment1",
            "WIFIDirectLinkFragment2",
            "WIFIDirectLinkFragment3" };

    private ArrayList<Fragment> mFragments;

    /**
     * Fills the list only while it is empty, so later calls return the cached list and ignore
     * count. Positions with no fragment yield null and are skipped, so a count of 5 still gives
     * three entries.
     */
    public ArrayList<Fragment> createFragments(final int count) {
        if(mFragments.size()==0){
        for (int i = 0; i < count; i++) {
            Fragment fragment = createFragmentByPosition(i);
            if (fragment != null) {
                mFragments.add(fragment);
            }
        }}
        return mFragments;
    }

    public void initList() {
        mFragments = new ArrayList<Fragment>();
    }

    @Nullable
    protected Fragment createFragmentByPosition(final int position) {
        switch (position) {
            case 0:
                return WIFIDirectLinkFragment1.newInstance();
            case 1:
                return WIFIDirectLinkFragment2.newInstance();
            case 2:
                return WIFIDirectLinkFragment3.newInstance();
        }
        return null;
    }


    public String[] getTags() {
        return mTags;
    }
}
