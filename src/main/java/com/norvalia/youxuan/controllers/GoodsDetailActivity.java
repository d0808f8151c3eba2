/*
 * Sets up a goods detail screen with an auto-scrolling image banner and a top bar whose background
 * fades in as the page scrolls. initViews starts the bar background fully transparent. initData
 * fills the banner with a fixed list of image URLs, then listens to the scroll view. Each scroll
 * change is clamped to the header height and passed to updateActionBarAlpha, which turns the
 * scroll distance into an eased alpha on that same drawable.
 */
package com.norvalia.youxuan.controllers;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagePagerAdapter;
import com.norvalia.youxuan.views.NotifyingScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class GoodsDetailActivity extends BaseActivity {
    public static final String TAG = GoodsDetailActivity.class.getSimpleName();
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator indicator;
    private NotifyingScrollView scrollView;
    private RelativeLayout headerLayout;
    private LinearLayout topBar;
    private Drawable actionBarBackground;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bannerPager = (AutoScrollViewPager) findViewById(R.id.goods_detail_autoscrollviewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.goods_detail_indicator);
        scrollView = (NotifyingScrollView) findViewById(R.id.goods_detail_scrollview);
        headerLayout = (RelativeLayout) findViewById(R.id.goods_detail_header);
        topBar = (LinearLayout) findViewById(R.id.main_top_bar);
        actionBarBackground = getResources().getDrawable(R.drawable.youxuan_actionbar_bg);
        // The bar starts transparent; updateActionBarAlpha later changes the alpha of this same
        // drawable instance to fade the bar in.
        actionBarBackground.setAlpha(0);
        topBar.setBackgroundDrawable(actionBarBackground);
    }

    @Override
    protected void initTitle() {
        
    }

    @Override
    public void initData() {
        List<String> urlDatas = new ArrayList<String>();
        urlDatas.add("http://pica.nipic.com/2007-12-22/2007122215556437_2.jpg");
        urlDatas.add("http://pica.nipic.com/2007-12-08/2007128103332757_2.jpg");
        urlDatas.add("http://pica.nipic.com/2008-01-09/200819134250665_2.jpg");
        ImagePagerAdapter adapter = new ImagePagerAdapter(urlDatas);
        bannerPager.setAdapter(adapter);
        indicator.setViewPager(bannerPager);
        indicator.setSnap(true);
        bannerPager.setScrollFactgor(5.0);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.startAutoScroll(2000);
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                final int headerHeight = headerLayout.getMeasuredHeight();
                // Clamps the offset into the range 0 to header height, so scrolling past the
                // header keeps the bar fully opaque.
                final int scrollY = Math.min(Math.max(-t, -headerHeight), 0);
                final float ratio = (float) -scrollY / headerHeight;
                updateActionBarAlpha(ratio, headerHeight, -scrollY);
            }
        });
    }

    /**
     * 计算actionBar的alpha值
     * 
     * @param ratio scrollY与图片高度的比例
     */
    private void updateActionBarAlpha(float ratio, int headerHeight, int scollY) {
        // The fade completes when the header bottom meets the bar bottom, not the screen top, so
        // the range is the header height minus the bar height.
        final int scrollRange = headerHeight - topBar.getMeasuredHeight();
        float ratio2 = (float) scollY / scrollRange;
        if (ratio2 > 1) {
            ratio2 = 1;
        }
        // A cosine ease from 0 to 1. With a header of 600 px, a bar of 100 px and a scroll of 250
        // px, the ratio is 0.5, the eased value is 0.5 and the alpha is 127.
        ratio2 = (1 - (float) Math.cos(ratio2 * Math.PI)) * 0.5f;
        final int newAlpha = (int) (ratio2 * 255);
        Log.d("ListViewFragment", "alpha=" + newAlpha);
        actionBarBackground.setAlpha(newAlpha);
    }

}
