/*
 * Hosts the publish screen. It inflates the layout, fills a tab strip and a view pager through an
 * adapter given two string resources as titles, and wires an image button that opens ActivityFaBu.
 * The view fields are set once in initView, during onCreateView.
 */
package com.alviria.kanjihui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alviria.kanjihui.ActivityFaBu;
import com.alviria.kanjihui.R;
import com.alviria.kanjihui.adapter.FaBuFragmentAdapter;
import com.alviria.kanjihui.base.BaseMainFragment;

public class PublishFragment extends BaseMainFragment {
    public static PublishFragment newInstance() {
        Bundle args = new Bundle();
        PublishFragment fragment = new PublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_publish, container, false);
        initView(view);
        return view;
    }

    private ViewPager mViewPager;
    private TabLayout mTab;
    private void initView(View view) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // setupWithViewPager below rebuilds the tabs from the adapter's page titles.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());

        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one, and the two titles are passed in this order.
        FaBuFragmentAdapter viewPagerAdapter = new FaBuFragmentAdapter(getChildFragmentManager(),getString(R.string.gongying),getString(R.string.xuqiu));
        mViewPager.setAdapter(viewPagerAdapter);
        mTab.setupWithViewPager(mViewPager);

        fabu_img = (ImageView) view.findViewById(R.id.fabu_img);
        // A tap starts ActivityFaBu with the int extra "type" set to 1, hosted by the current
        // activity.
        fabu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityFaBu.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

    }

    private ImageView fabu_img;
}
