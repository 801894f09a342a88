/*
 * Gives BasePagerFragment the 录入记录 title and a LuRuJiLuFragmentAdapter built with two resource
 * strings. The base class builds the title bar, the tabs and the pager from these.
 */
package com.alviria.kanjihui.raisechicken.luru_jilu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.LuRuJiLuFragmentAdapter;
import com.alviria.kanjihui.base.BasePagerFragment;

/**
 * 录入记录: the pages of LuRuJiLuFragmentAdapter under a title bar.
 */
public class LuRuJiLuFragment extends BasePagerFragment {
    /**
     * The Bundle is set but left empty; no shown code reads from it.
     */
    public static LuRuJiLuFragment newInstance() {
        Bundle args = new Bundle();
        LuRuJiLuFragment fragment = new LuRuJiLuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_luru_jilu;
    }

    @Override
    protected PagerAdapter createAdapter(FragmentManager fm) {
        // Called from the base onCreateView with getChildFragmentManager(), so the pages become
        // child fragments of this fragment.
        return new LuRuJiLuFragmentAdapter(fm, getString(R.string.tab_shengchan_jilu), getString(R.string.tab_zhangmu_jilu));
    }
}
