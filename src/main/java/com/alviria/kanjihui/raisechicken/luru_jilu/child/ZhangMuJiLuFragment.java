/*
 * Builds the same two-page structure as the entry screen and reuses the fragment_luru_zhangmu
 * layout, but fills the pager from ZhangMuJiLuFragmentAdapter. The radio group drives the pager,
 * and no shown listener pushes page changes back to the group.
 */
package com.alviria.kanjihui.raisechicken.luru_jilu.child;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.ZhangMuJiLuFragmentAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;
import com.alviria.kanjihui.view.CustomScrollViewPager;

/**
 *  记录账目页面
 */

public class ZhangMuJiLuFragment extends BaseMainFragment {

    private CustomScrollViewPager mViewPager;
    private RadioGroup shouru_zhichu_radiogroup;

    public static ZhangMuJiLuFragment newInstance() {

        Bundle args = new Bundle();

        ZhangMuJiLuFragment fragment = new ZhangMuJiLuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_luru_zhangmu,container,false);

       initView(view);
       // Logs at error level under the tag "water" each time the view is created.
       Log.e("water","ZhangMuJiLuFragment onCreateView: ");
        return view;
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.viewPager);
        // Titles go in income first, then expense, matching page 0 and page 1 as chosen by the
        // listener below.
        mViewPager.setAdapter(new ZhangMuJiLuFragmentAdapter(getChildFragmentManager(),getString(R.string.shouru),getString(R.string.zhichu)));

        shouru_zhichu_radiogroup =  view.findViewById(R.id.shouru_zhichu_radiogroup);


        shouru_zhichu_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // shouru_radiobtn maps to page 0. Every other checked id, -1 included, maps to
                // page 1.
                if (i == R.id.shouru_radiobtn){
                    mViewPager.setCurrentItem(0,true);
                }else {
                    mViewPager.setCurrentItem(1,true);
                }
            }
        });



    }

}
