/*
 * Supplies a pager with two page types: position 0 gets a new LuRuShengChanFragment and every
 * other position gets a new LuRuZhangMuFragment. The page count and titles come from the titles
 * passed to the constructor.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.raisechicken.luru.child.LuRuShengChanFragment;
import com.alviria.kanjihui.raisechicken.luru.child.LuRuZhangMuFragment;

public class MeiRiLuRuFragmentAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public MeiRiLuRuFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return LuRuShengChanFragment.newInstance();
        else
            return LuRuZhangMuFragment.newInstance();
    }

    @Override
    public int getCount() {
        // The number of titles sets the page count, so a third title would add a page that also
        // uses LuRuZhangMuFragment.
        return this.mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
