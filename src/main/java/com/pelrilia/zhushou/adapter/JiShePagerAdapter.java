/*
 * Pages a ViewPager through a fixed list of ready-made views, adding each to the container when
 * its page is needed and removing it when the page is destroyed. Each page's key is the view
 * itself.
 */
package com.pelrilia.zhushou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class JiShePagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public JiShePagerAdapter(List<View> list) {
        this.viewList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
