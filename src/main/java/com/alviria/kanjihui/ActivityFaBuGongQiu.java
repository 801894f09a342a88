/*
 * Shows a two-page tabbed screen titled with R.string.fabu_gongqiu. Its pages come from
 * FaBuFragmentAdapter, which is given the R.string.gongying and R.string.xuqiu strings. The back
 * image finishes the screen and the right-hand text opens ActivityMyFaBu. fabu_img opens
 * ActivityFaBu in new-post mode.
 */
package com.alviria.kanjihui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.FaBuFragmentAdapter;
import com.alviria.kanjihui.base.BaseActivity;

public class ActivityFaBuGongQiu extends BaseActivity {
    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private ImageView fabu_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_gongqiu);
        initView();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        right_txt = (TextView) findViewById(R.id.right_txt);
        title_txt.setText(R.string.fabu_gongqiu);
        right_txt.setText(R.string.my_fabu);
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
                intent.setClass(ActivityFaBuGongQiu.this,ActivityMyFaBu.class);
                startActivity(intent);
            }
        });
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());

        // Pages are held by this activity's support fragment manager.
        mViewPager.setAdapter(new FaBuFragmentAdapter(getSupportFragmentManager(),getString(R.string.gongying),getString(R.string.xuqiu)));
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the two tabs added
        // above are replaced rather than kept alongside them.
        mTab.setupWithViewPager(mViewPager);

        fabu_img = (ImageView) findViewById(R.id.fabu_img);
        fabu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityFaBuGongQiu.this,ActivityFaBu.class);
                // Type 1 makes ActivityFaBu open with an empty form and submit a new post, so no
                // "data" extra is passed.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
    }
}
