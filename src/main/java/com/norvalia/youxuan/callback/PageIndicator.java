package com.norvalia.youxuan.callback;

import android.support.v4.view.ViewPager;

/**
 * @Title: PageIndicator.java
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {


    void notifyDataSetChanged();

    void setCurrentItem(int position);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener paramOnPageChangeListener);

    void setViewPager(ViewPager paramViewPager, int position);

    void setViewPager(ViewPager paramViewPager);
}
