package com.alviria.kanjihui.raisechicken.luru;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.MeiRiLuRuFragmentAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;

/**
 * 每日录入: a title bar over a TabLayout and ViewPager with the pages of MeiRiLuRuFragmentAdapter.
 */
public class LuRuFragment extends BaseMainFragment {
    public static LuRuFragment newInstance() {
        Bundle args = new Bundle();
        LuRuFragment fragment = new LuRuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luru, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TabLayout mTab = (TabLayout) view.findViewById(R.id.tab);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(new MeiRiLuRuFragmentAdapter(getChildFragmentManager(), getString(R.string.tab_shengchan_luru), getString(R.string.tab_zhangmu_luru)));
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTab.setupWithViewPager(mViewPager);
    }
}
