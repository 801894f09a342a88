/*
 * Supplies the fragments for a swipeable pager: page 0 is DangAnTuPianFragment and every other
 * position is DangAnShiPinFragment. The page count comes from the titles passed in.
 */
package com.pelrilia.zhushou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrilia.zhushou.fragment.DangAnShiPinFragment;
import com.pelrilia.zhushou.fragment.DangAnTuPianFragment;

public class WenDangFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTitles;

    public WenDangFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return DangAnTuPianFragment.newInstance();
        } else {
            return DangAnShiPinFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Three titles would give three pages, with positions 1 and 2 both using
        // DangAnShiPinFragment.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
