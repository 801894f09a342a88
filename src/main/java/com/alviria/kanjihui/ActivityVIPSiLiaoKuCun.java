/*
 * Shows the feed stock report as two swipeable pages under a tab bar, one for the query by date
 * and one for the query by type. The title is set here, and the right-side text is hidden. The
 * pages and their titles come from VipSiLiaoKuCunAdapter, which is given the two tab titles as
 * strings.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.VipSiLiaoKuCunAdapter;
import com.alviria.kanjihui.base.BaseActivity;

public class ActivityVIPSiLiaoKuCun extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_siliao_kucun);
        initView();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.siliaokucun_baobiao);
        // While right_txt is GONE it cannot be tapped, so the listener below has no effect until
        // the view is shown.
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityVIPSiLiaoKuCun.this, ActivityMyFaBu.class);
                startActivity(intent);
            }
        });

        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewPager);
        // setupWithViewPager removes the existing tabs and rebuilds them from the adapter's pages
        // and titles, so these two empty tabs are replaced.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        VipSiLiaoKuCunAdapter adapter = new VipSiLiaoKuCunAdapter(getSupportFragmentManager(),getString(R.string.riqi_chaxun),getString(R.string.pinzhong_chaxun));
        mViewPager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewPager);
    }
}
