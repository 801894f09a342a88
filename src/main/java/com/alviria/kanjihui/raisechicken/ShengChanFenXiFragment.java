package com.alviria.kanjihui.raisechicken;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.ShengChanXingNengAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;

/**
 * 生产分析: a title bar over a TabLayout and ViewPager with the pages of ShengChanXingNengAdapter.
 */
public class ShengChanFenXiFragment extends BaseMainFragment {
    public static ShengChanFenXiFragment newInstance() {
        Bundle args = new Bundle();
        ShengChanFenXiFragment fragment = new ShengChanFenXiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shengchanfenxi, container, false);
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
        mViewPager.setAdapter(new ShengChanXingNengAdapter(getChildFragmentManager(), getString(R.string.tab_chandan_xingneng), getString(R.string.tab_siliao_haoyong)));
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTab.setupWithViewPager(mViewPager);
    }
}
