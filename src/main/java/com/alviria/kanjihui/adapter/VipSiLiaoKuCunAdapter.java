/*
 * Supplies tab pages: position 0 gets a new VIPSiLiaoKuCunRiQiFragment and every other position a
 * new VIPSiLiaoKuCunPinZhongFragment. The page count and the titles both come from the
 * constructor's titles, so two titles give one page of each fragment.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.VIPSiLiaoKuCunPinZhongFragment;
import com.alviria.kanjihui.VIPSiLiaoKuCunRiQiFragment;

public class VipSiLiaoKuCunAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    public VipSiLiaoKuCunAdapter(FragmentManager fm, String... titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return VIPSiLiaoKuCunRiQiFragment.newInstance();
        }
        return VIPSiLiaoKuCunPinZhongFragment.newInstance();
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
