/*
 * Hosts two favorites lists, goods and articles, as tabs in a ViewPager. initViews finds the
 * views, wires the back button and builds the two fragments in tab order. initPager then gives the
 * pager an adapter over those fragments and links the tab indicator to it, so it depends on
 * initViews having run first.
 */
package com.norvalia.youxuan.controllers;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAcitvity extends BaseFragmentActivity {

    public static final String logTag = FavoritesAcitvity.class.getSimpleName();

    /**
     * The titles are set in initViews and give both the tab labels and the page count.
     */
    private static String[] titles;
    private TabPageIndicator indicator;

    private TextView titleView;
    private LinearLayout backLayout;
    private ViewPager viewPager;

    private List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();

    private android.support.v4.app.Fragment goodsFragment;
    private android.support.v4.app.Fragment passageFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_favorites_acitvity);
    }

    @Override
    public void initViews() {
        titles = new String[]{"喜欢的商品", "喜欢的文章"};
        titleView = (TextView) findViewById(R.id.main_topbar_title);
        titleView.setText(R.string.mine_menu_favorites);

        backLayout = (LinearLayout) findViewById(R.id.main_topbar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen with a slide-to-right animation instead of the default
                // transition.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.favorites_orders_pager);
        indicator = (TabPageIndicator) findViewById(R.id.favorites_indicator);

        goodsFragment = new FavoritesGoodsFragment();
        passageFragment = new FavoritesPassageFragment();

        fragments.add(goodsFragment);
        fragments.add(passageFragment);
    }

    @Override
    public void initPager() {
        // A limit of 2 keeps both tabs alive while switching, so neither fragment is rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager, 0);
    }


    class TabFragmentAdapter extends FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the two titles; getCount already limits positions
            // to 0 and 1.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // The count comes from titles, so the fragments list must hold one fragment per title,
            // in the same order.
            return titles.length;
        }

    }
}
