package com.alviria.kanjihui.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alviria.kanjihui.R;

/**
 * A page host: a title bar (back finishes the activity) over a TabLayout and a ViewPager whose
 * pages come from the subclass's adapter.
 */
public abstract class BasePagerFragment extends BaseMainFragment {
    protected abstract int getTitleRes();

    protected abstract PagerAdapter createAdapter(FragmentManager fm);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_host, container, false);
        view.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView) view.findViewById(R.id.title_txt)).setText(getTitleRes());
        TabLayout mTab = (TabLayout) view.findViewById(R.id.tab);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(createAdapter(getChildFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's page titles.
        mTab.setupWithViewPager(mViewPager);
        return view;
    }
}
