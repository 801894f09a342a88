/*
 * Backs a pager whose page count and titles come from the constructor's title array. Position 0
 * gets a ChanDanXingNengFragment2 and every other position a SiLiaoHaoYongFragment2, each built
 * fresh on every getItem call with no caching here.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.raisechicken.shengchanxingneng.ChanDanXingNengFragment2;
import com.alviria.kanjihui.raisechicken.shengchanxingneng.SiLiaoHaoYongFragment2;

public class ShengChanXingNengAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public ShengChanXingNengAdapter(FragmentManager fm, String... mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // With more than two titles, pages 2 and onward also show SiLiaoHaoYongFragment2.
        if (position == 0) {
            return ChanDanXingNengFragment2.newInstance();
        } else {
            return SiLiaoHaoYongFragment2.newInstance();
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
