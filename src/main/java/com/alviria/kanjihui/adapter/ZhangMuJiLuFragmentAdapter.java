/*
 * Supplies a pager with fragment pages. Position 0 builds a ShouRuJiLuFragment, and every other
 * position builds a ZhiChuJiLuFragment. The page count and tab titles both come from the titles
 * varargs, so passing three titles yields a third ZhiChuJiLuFragment page.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.raisechicken.luru_jilu.child.ShouRuJiLuFragment;
import com.alviria.kanjihui.raisechicken.luru_jilu.child.ZhiChuJiLuFragment;

public class ZhangMuJiLuFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTitles;

    public ZhangMuJiLuFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return ShouRuJiLuFragment.newInstance();
        } else {
            return ZhiChuJiLuFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
