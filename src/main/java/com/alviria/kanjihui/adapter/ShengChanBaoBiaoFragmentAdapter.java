/*
 * Supplies the six report pages of a tabbed pager. The page count and titles come from the title
 * array given at construction. getItem maps each position to one fragment type, creating it
 * through its newInstance method on first request and keeping it in a field, so later requests for
 * that position return the same object.
 */
package com.alviria.kanjihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alviria.kanjihui.baobiao.CaiShiLiangFragment;
import com.alviria.kanjihui.baobiao.ChanDanLiangFragment;
import com.alviria.kanjihui.baobiao.ChanDanLvFragment;
import com.alviria.kanjihui.baobiao.HaoLiaoLiangFragment;
import com.alviria.kanjihui.baobiao.LeiJiChanDanLiangFragment;
import com.alviria.kanjihui.baobiao.SiTaoLiangFragment;

public class ShengChanBaoBiaoFragmentAdapter extends FragmentPagerAdapter {

    /**
     * These tab labels, not the number of fragment fields, set how many pages the pager reports.
     */
    private String[] mTitles;
    private ChanDanLvFragment chanDanLvFragment;
    private ChanDanLiangFragment chanDanLiangFragment;
    private CaiShiLiangFragment caiShiLiangFragment;
    private LeiJiChanDanLiangFragment leiJiChanDanLiangFragment;
    private HaoLiaoLiangFragment haoLiaoLiangFragment;
    private SiTaoLiangFragment siTaoLiangFragment;

    public ShengChanBaoBiaoFragmentAdapter(FragmentManager fm, String... mTitles) {
        super(fm);
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 each map to one fragment, in the order LeiJiChanDanLiang at 2 and
        // CaiShiLiang at 3. Position 5, and any position beyond it when more than six titles are
        // passed, falls to the final branch and returns the same SiTaoLiang fragment.
        if(position==0){
            if(chanDanLvFragment==null){
                chanDanLvFragment=chanDanLvFragment.newInstance();
            }
            return chanDanLvFragment;
        }else if(position==1){
            if(chanDanLiangFragment==null){
                chanDanLiangFragment=chanDanLiangFragment.newInstance();
            }
            return chanDanLiangFragment;
        }else if(position==2){
            if(leiJiChanDanLiangFragment==null){
            leiJiChanDanLiangFragment=leiJiChanDanLiangFragment.newInstance();
        }
            return leiJiChanDanLiangFragment;
        }else if(position==3){
            if(caiShiLiangFragment==null){
                caiShiLiangFragment=caiShiLiangFragment.newInstance();
            }
            return caiShiLiangFragment;
        }else if(position==4){
            if(haoLiaoLiangFragment==null){
                haoLiaoLiangFragment=haoLiaoLiangFragment.newInstance();
            }
            return haoLiaoLiangFragment;
        }else {
            if(siTaoLiangFragment==null){
                siTaoLiangFragment=siTaoLiangFragment.newInstance();
            }
            return siTaoLiangFragment;
        }
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside 0 to mTitles.length - 1.
        return mTitles[position];
    }
}
