/*
 * Hosts a two-page ViewPager tied to a TabLayout, under a title bar whose back icon finishes the
 * activity and whose right-hand text is hidden. The jimiao_id and jimiao_name strings from the
 * launching intent's extras are kept in public fields before the views are built.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.BiaoZhunShuJuAdapter;
import com.alviria.kanjihui.base.BaseActivity;

public class ActivityBiaoZhunShuJu extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt, right_txt;
    private TabLayout mTab;
    private ViewPager mViewPager;
    public String jimiaoid, jimiao_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biaozhun_shuju);
        jimiaoid = getIntent().getExtras().getString("jimiao_id");
        jimiao_name = getIntent().getExtras().getString("jimiao_name");


        initView();
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        title_txt = findViewById(R.id.title_txt);
        right_txt = findViewById(R.id.right_txt);
        title_txt.setText(R.string.biaozhunshuju);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewPager);
        // Two tabs are added here, one for each of the two title strings passed to the adapter
        // below.
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mViewPager.setAdapter(new BiaoZhunShuJuAdapter(getSupportFragmentManager(), getString(R.string.shengzhangqi_biaozhun), getString(R.string.chandanqi_biaozhun)));
        // setupWithViewPager rebuilds the tab strip from the adapter's pages, so the tab labels
        // come from the adapter and not from the two tabs added above.
        mTab.setupWithViewPager(mViewPager);
    }

}
