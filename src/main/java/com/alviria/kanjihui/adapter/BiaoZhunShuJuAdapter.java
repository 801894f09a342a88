/*
 * Builds a two-page tab pager: position 0 gets a new BiaoZhunShengZhangQiFragment and any other
 * position a new BiaoZhunChanDanQiFragment. The page count and the page titles both come from the
 * titles array given to the constructor.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.raisechicken.biaozhun.BiaoZhunChanDanQiFragment;
import com.alviria.kanjihui.raisechicken.biaozhun.BiaoZhunShengZhangQiFragment;

public class BiaoZhunShuJuAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    //添加构造方法
    public BiaoZhunShuJuAdapter(FragmentManager fm, String... mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position except 0 takes the else branch, so there are only two fragment kinds
        // whatever the title count is.
        if(position ==0){
           return BiaoZhunShengZhangQiFragment.newInstance();
         }else{
           return BiaoZhunChanDanQiFragment.newInstance();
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
