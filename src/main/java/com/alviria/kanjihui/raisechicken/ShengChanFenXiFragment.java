/*
 * Gives BasePagerFragment a title resource and a ShengChanXingNengAdapter built with two strings
 * from resources. The base class then builds the title bar, the tabs and the pager from these two
 * hooks.
 */
package com.alviria.kanjihui.raisechicken;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.ShengChanXingNengAdapter;
import com.alviria.kanjihui.base.BasePagerFragment;

/**
 * 生产分析: the pages of ShengChanXingNengAdapter under a title bar.
 */
public class ShengChanFenXiFragment extends BasePagerFragment {
    /**
     * The argument Bundle stays empty; none of the shown code reads arguments back.
     */
    public static ShengChanFenXiFragment newInstance() {
        Bundle args = new Bundle();
        ShengChanFenXiFragment fragment = new ShengChanFenXiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_shengchan_fenxi;
    }

    @Override
    protected PagerAdapter createAdapter(FragmentManager fm) {
        // The base class passes the child fragment manager here during onCreateView, so the
        // adapter's pages are children of this fragment.
        return new ShengChanXingNengAdapter(fm, getString(R.string.tab_chandan_xingneng), getString(R.string.tab_siliao_haoyong));
    }
}
