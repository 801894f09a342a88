/*
 * Feeds a pager whose pages all use MyFaBuFragment, passing "1" for position 0 and "2" for every
 * later position. The page count and titles come from the constructor's titles.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.my.MyFaBuFragment;

public class MyFaBuFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public MyFaBuFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return MyFaBuFragment.newInstance("1");
        else
            return MyFaBuFragment.newInstance("2");
    }

    @Override
    public int getCount() {
        // With more than two titles, the extra pages also get the argument "2".
        return this.mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
