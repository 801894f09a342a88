/*
 * Supplies a pager with two page types: position 0 gets a new ShengChanJiLuFragment and every
 * other position gets a new ZhangMuJiLuFragment. The page count and titles come from the titles
 * passed to the constructor.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.raisechicken.luru_jilu.child.ShengChanJiLuFragment;
import com.alviria.kanjihui.raisechicken.luru_jilu.child.ZhangMuJiLuFragment;

public class LuRuJiLuFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public LuRuJiLuFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return ShengChanJiLuFragment.newInstance();
        else
            return ZhangMuJiLuFragment.newInstance();
    }

    @Override
    public int getCount() {
        // The number of titles sets the page count, so a third title would add a page that also
        // uses ZhangMuJiLuFragment.
        return this.mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
