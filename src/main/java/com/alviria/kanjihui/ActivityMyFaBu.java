/*
 * Shows the user's posts in two swipeable pages under a tab bar, with a back button that closes
 * the screen. initView sets up the title bar, builds a pager adapter from two title strings and
 * links the tabs to the pager.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.MyFaBuFragmentAdapter;
import com.alviria.kanjihui.base.BaseActivity;

/**
 * 我的发布
 */
public class ActivityMyFaBu extends BaseActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fabu);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.my_fabu);
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // setupWithViewPager below rebuilds the tabs from the adapter, so these two empty tabs are
        // replaced.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        String mTitle[] = new String[]{getString(R.string.gongying), getString(R.string.xuqiu)};
        // Titles are passed in order: gongying first, xuqiu second.
        MyFaBuFragmentAdapter myFragmentAdapter = new MyFaBuFragmentAdapter(getSupportFragmentManager(), mTitle[0],mTitle[1]);
        mViewPager.setAdapter(myFragmentAdapter);
        mTab.setupWithViewPager(mViewPager);
    }
}
