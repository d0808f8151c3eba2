/*
 * Shows the user's favorites as two swipeable tabs, one for liked goods and one for liked
 * articles. initViews finds the top bar, wires the back button and builds the two fragments into
 * the fragments list. initPager then hands that list to a FragmentPagerAdapter and binds the tab
 * indicator, so it needs initViews to have run first. The adapter takes its page count and titles
 * from the static tabTitles array, whose order matches the fragments list.
 */
package com.norvalia.youxuan.controllers.main.me.favorite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹界面
 */
public class FavoritesAcitvity extends BaseFragmentActivity {

    public static final String TAG = FavoritesAcitvity.class.getSimpleName();
    private TextView titleView;
    private ViewPager viewPager;
    private LinearLayout backLayout;
    private TabPageIndicator tabIndicator;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment goodsFragment; // 商品收藏界面
    private Fragment passageFragment;// 推文收藏界面

    private static String[] tabTitles;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_favorites_acitvity);
    }

    @Override
    public void initViews() {
        // Index 0 is the goods tab and index 1 the articles tab, matching the order the fragments
        // are added below; getCount reads this array's length.
        tabTitles = new String[]{"喜欢的商品", "喜欢的文章"};
        titleView = (TextView) findViewById(R.id.main_topbar_title);
        titleView.setText(R.string.mine_menu_favorites);
        backLayout = (LinearLayout) findViewById(R.id.main_topbar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesAcitvity.this.finish();
                // Called after finish so the closing screen slides out to the right instead of
                // using the default transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.favorites_orders_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.favorites_indicator);
        goodsFragment = new FavoritesGoodsFragment();
        passageFragment = new FavoritesPassageFragment();
        fragments.add(goodsFragment);
        fragments.add(passageFragment);
    }


    @Override
    public void initPager() {
        // With only two pages, a limit of 2 keeps both fragments' views alive, so switching tabs
        // does not destroy the other tab's view and reload its list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager, 0);
    }

    class TabFragmentAdapter extends FragmentPagerAdapter {
        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the two titles, although getCount already limits
            // positions to 0 and 1.
            return FavoritesAcitvity.tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
    }
}
