/*
 * Shows a production report screen whose pages sit in a NoScrollViewPager under a TabLayout. The
 * header has a fixed title and a hidden right-hand text. initView wires everything once from
 * onCreate, and the back button, the only click handled, finishes the activity.
 */
package com.alviria.kanjihui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviria.kanjihui.adapter.ShengChanBaoBiaoFragmentAdapter;
import com.alviria.kanjihui.base.BaseActivity;
import com.alviria.kanjihui.view.NoScrollViewPager;

public class ActivityShengChanBaoBiao3 extends BaseActivity {

    private ImageView back_img;
    private TextView title_txt;
    private TextView right_txt;
    private TabLayout mTab;
    private NoScrollViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchan_baobiao3);
        initView();
    }

    private void initView(){
        back_img = (ImageView)findViewById(R.id.back_img);
        title_txt = (TextView)findViewById(R.id.title_txt);
        right_txt = (TextView)findViewById(R.id.right_txt);
        title_txt.setText(R.string.shengchan_baobiao);
        right_txt.setVisibility(View.GONE);
        back_img.setOnClickListener(onClickListener);

        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // setScanScroll(false) is applied to the pager before its adapter is set.
        mViewPager.setScanScroll(false);

        mTab.addTab(mTab.newTab());
        // The adapter receives six title strings. setupWithViewPager then builds the tabs from the
        // adapter's page titles and keeps the selected tab and page in step, so a tab tap changes
        // the page.
        mViewPager.setAdapter(new ShengChanBaoBiaoFragmentAdapter(getSupportFragmentManager(),
                getString(R.string.chandanlv_tab),
                getString(R.string.chandanliang_tab),
                getString(R.string.leijichandanliang_tab),
                getString(R.string.caishiliang_tab),
                getString(R.string.haoliaoliang_tab),
                getString(R.string.sitaoliang_tab)));
        mTab.setupWithViewPager(mViewPager);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img:
                    ActivityShengChanBaoBiao3.this.finish();
                    break;
            }
        }
    };

}
