/*
 * Receives ObservableScrollView's new scroll position as l and t, with the previous one as oldL
 * and oldT.
 */
package com.cyvelix.view;

/**
 * ObservableScrollView 的滚动回调
 */
public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView view, int l, int t, int oldL, int oldT);
}
