/*
 * Passes on list scroll position changes with the visible and total item counts.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * 列表滚动位置变化的回调
 */
public interface onScrollChange {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
