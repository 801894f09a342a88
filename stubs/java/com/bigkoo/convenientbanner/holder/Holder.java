// Stand-in for ConvenientBanner's Holder (com.bigkoo:convenientbanner 2.1.4, not on Maven Central):
// the view holder of one page; initView runs once on the inflated page, updateUI on each bind.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
