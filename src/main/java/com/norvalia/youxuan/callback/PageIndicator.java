/*
 * Indicator for a ViewPager: it is itself a page change listener, binds to a pager, optionally at
 * a start position, can pass page changes on to another listener, and refreshes on data changes.
 */
package com.norvalia.youxuan.callback;

import android.support.v4.view.ViewPager;

/**
 * @Title: PageIndicator.java
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {


    void notifyDataSetChanged();

    void setCurrentItem(int position);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setViewPager(ViewPager view, int position);

    void setViewPager(ViewPager view);
}
