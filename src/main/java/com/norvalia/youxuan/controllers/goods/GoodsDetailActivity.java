/*
 * Shows a goods detail screen with an auto-scrolling image pager and a top bar whose background
 * fades in as the page scrolls. initViews looks up the views and gives the top bar a fully
 * transparent background drawable. initData fills the pager with a fixed list of three image
 * addresses, links the circle indicator, starts auto-scroll and registers the scroll listener. On
 * each scroll the listener caps the offset at the header's height, and updateActionBarAlpha maps
 * that offset to the drawable's alpha.
 */
package com.norvalia.youxuan.controllers.goods;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagePagerAdapter;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.views.NotifyingScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class GoodsDetailActivity extends BaseActivity {

    public static final String TAG = GoodsDetailActivity.class.getSimpleName();

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;

    private RelativeLayout headerView;
    private LinearLayout topBar;

    private NotifyingScrollView scrollView;
    private Drawable actionBarDrawable;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    protected void initViews() {
        super.initViews();

        viewPager = (AutoScrollViewPager) findViewById(R.id.goods_detail_autoscrollviewpager);
        indicator = (CirclePageIndicator)findViewById(R.id.goods_detail_indicator);
        scrollView = (NotifyingScrollView) findViewById(R.id.goods_detail_scrollview);
        headerView = (RelativeLayout)findViewById(R.id.goods_detail_header);
        topBar = (LinearLayout) findViewById(R.id.main_top_bar);

        actionBarDrawable = getResources().getDrawable(R.drawable.youxuan_actionbar_bg);
        // Alpha 0 keeps the bar invisible over the header until scrolling starts;
        // updateActionBarAlpha later changes this same drawable instance.
        actionBarDrawable.setAlpha(0);
        topBar.setBackgroundDrawable(actionBarDrawable);
    }

    @Override
    public void initData() {

        List<String> images = new ArrayList<String>();
        images.add("http://pica.nipic.com/2007-12-22/2007122215556437_2.jpg");
        images.add("http://pica.nipic.com/2007-12-08/2007128103332757_2.jpg");
        images.add("http://pica.nipic.com/2008-01-09/200819134250665_2.jpg");

        viewPager.setAdapter(new ImagePagerAdapter(images));
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);

        viewPager.setScrollFactgor(5.0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.startAutoScroll(2000);


        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                final int headerHeight = headerView.getMeasuredHeight();
                // Clamps the offset so -ty runs from 0 up to the header height and stays there
                // once the header has scrolled off.
                final int ty = Math.min(Math.max(-t, -headerHeight), 0);
                updateActionBarAlpha((float) (-ty) / headerHeight, headerHeight, -ty);
            }
        });
    }

    // Fades the top bar background in as the header scrolls out of view
    private void updateActionBarAlpha(final float fraction, int headerHeight, int scrollY) {
        // The fade completes once the scroll reaches the header height minus the top bar's height,
        // and (1 - cos(πx)) / 2 eases it in and out. Example: with a 600 px header, a 120 px bar
        // and 240 px scrolled, faded is 0.5 and alpha is 127; at 480 px or more, alpha is 255.
        float faded = (float) scrollY / (headerHeight - topBar.getMeasuredHeight());
        float fadedY = faded > 1.0f ? 1.0f : faded;
        int fd = (int) ((1.0F - (float) Math.cos((fadedY) * Math.PI)) * 0.5F * 255);
        Log.d("ListViewFragment", "alpha=" + fd);
        actionBarDrawable.setAlpha(fd);
    }

}
