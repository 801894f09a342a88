/*
 * Shows a two-page pager filled by LuRuZhangMuFragmentAdapter and lets a radio group choose the
 * page. onCreateView inflates the layout and initView wires it, so the checked radio id is the
 * only thing that moves the pager.
 */
package com.alviria.kanjihui.raisechicken.luru.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.LuRuZhangMuFragmentAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.view.CustomScrollViewPager;

/**
 *  录入账目页面
 */

public class LuRuZhangMuFragment extends BaseMainFragment {

    private CustomScrollViewPager mViewPager;
    private RadioGroup shouru_zhichu_radiogroup;

    public static LuRuZhangMuFragment newInstance() {

        Bundle args = new Bundle();

        LuRuZhangMuFragment fragment = new LuRuZhangMuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_luru_zhangmu,container,false);

       initView(view);

        return view;
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.viewPager);
        // The adapter gets the income title first and the expense title second. The child fragment
        // manager makes the pages belong to this fragment.
        mViewPager.setAdapter(new LuRuZhangMuFragmentAdapter(getChildFragmentManager(),getString(R.string.shouru),getString(R.string.zhichu)));

        shouru_zhichu_radiogroup =  view.findViewById(R.id.shouru_zhichu_radiogroup);


        shouru_zhichu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only shouru_radiobtn selects page 0. Any other id, including -1 when the group
                // is cleared, selects page 1, in both cases with smooth scrolling.
                if (i == R.id.shouru_radiobtn){
                    mViewPager.setCurrentItem(0,true);
                }else {
                    mViewPager.setCurrentItem(1,true);
                }
            }
        });



    }

}
