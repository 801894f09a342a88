/*
 * Gives BasePagerFragment the 每日录入 title and a MeiRiLuRuFragmentAdapter built with two resource
 * strings. The base class turns these into the title bar, the tabs and the pager.
 */
package com.alviria.kanjihui.raisechicken.luru;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.MeiRiLuRuFragmentAdapter;
import com.alviria.kanjihui.base.BasePagerFragment;

/**
 * 每日录入: the pages of MeiRiLuRuFragmentAdapter under a title bar.
 */
public class LuRuFragment extends BasePagerFragment {
    /**
     * Sets an empty argument Bundle; nothing shown here reads it.
     */
    public static LuRuFragment newInstance() {
        Bundle args = new Bundle();
        LuRuFragment fragment = new LuRuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_meiri_luru;
    }

    @Override
    protected PagerAdapter createAdapter(FragmentManager fm) {
        // Receives the child fragment manager from the base onCreateView, so the pages live as
        // child fragments of this one.
        return new MeiRiLuRuFragmentAdapter(fm, getString(R.string.tab_shengchan_luru), getString(R.string.tab_zhangmu_luru));
    }
}
