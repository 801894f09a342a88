/*
 * Shows a two-page screen with a tab bar and a swipeable ViewPager, one page for each of the
 * tupian and shipin strings. onCreate only inflates the layout and calls initView, which sets the
 * back button and title, creates a WenDangFragmentAdapter with the two titles and links the tabs
 * to the pager.
 */
package com.pelrilia.zhushou;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelrilia.zhushou.adapter.WenDangFragmentAdapter;
import com.pelrilia.zhushou.base.BaseActivity;
import com.alviria.kanjihui.R;

/**
 * 我的文档，显示图片、视频
 */

public class ActivityWoDeWenDang extends BaseActivity {

    private TabLayout mTab;    //定义切换标签栏对象
    private ViewPager mViewPager;  //包裹切换页面对象
    /**
     * Shared click handler that switches on the view id; only back_img is handled, and it closes
     * the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_img :
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_wendang);

        initView();
    }

    /**
     * Builds the adapter with the two titles in the order tupian, then shipin. It then links the
     * tab bar to the pager, so choosing a tab switches the page and swiping updates the selected
     * tab.
     */
    private void initView() {
        findViewById(R.id.back_img).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.wodedangan);

        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mTab.addTab(mTab.newTab());// 添加标签
        mTab.addTab(mTab.newTab());

        // 标签标题
        String[] titles = new String[] { getString(R.string.tupian), getString(R.string.shipin)  };

        // 创建适配器
        WenDangFragmentAdapter wenDangFragmentAdapter = new WenDangFragmentAdapter(
                getSupportFragmentManager(), titles[0], titles[1]);

        // 给ViewPager设置适配器
        mViewPager.setAdapter(wenDangFragmentAdapter);

        // TabLayout 指示器
        mTab.setupWithViewPager(mViewPager);

    }

}
