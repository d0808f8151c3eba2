/*
 * Scales ViewPager pages by their distance from the centre, keeping the current page at full size
 * and shrinking its neighbours.
 */
package com.norvalia.youxuan.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 左右两侧的页面缩小显示，当前页保持原大小
 */
public class ScaleViewPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // The scale falls linearly from 1 at position 0 to 0.85 at a distance of 1 or more;
        // position 0.5 gives 0.925.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.min(1f, Math.abs(position)));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
