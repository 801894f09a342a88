// Stand-in for ConvenientBanner's OnPageChangeListener (com.bigkoo:convenientbanner 2.1.4, not on
// Maven Central): the pager RecyclerView's scroll events plus the selected page.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
