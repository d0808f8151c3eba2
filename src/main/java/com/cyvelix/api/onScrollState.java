/*
 * Passes on list scroll state changes along with the list view.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * 列表滚动状态变化的回调
 */
public interface onScrollState {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
