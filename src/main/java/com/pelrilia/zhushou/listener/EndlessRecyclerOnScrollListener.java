/*
 * Calls onLoadMore when a vertical list stops scrolling with its last item fully visible after a
 * scroll toward the end. onScrolled records the direction of the latest scroll, and
 * onScrollStateChanged reads it once scrolling stops.
 */
package com.pelrilia.zhushou.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RV滑至底部监听
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	private boolean isSlidingUpward = false;

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// The layout manager must be a LinearLayoutManager, or this cast throws
		// ClassCastException.
		LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		//当不滑动时
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			//获取最后一个完全显示的itemPosition
			int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
			int itemCount = manager.getItemCount();

			// Example: with 20 items, position 19 fully visible and a last dy of 5, onLoadMore
			// fires.
			if (lastItemPosition == (itemCount - 1) && isSlidingUpward) {
				onLoadMore();
			}
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		//大于0表示向下滑动
		isSlidingUpward = dy > 0;
	}

	public abstract void onLoadMore();


}
