/*
 * Shows the user's group-buy orders in four swipeable tabs: all, grouping, success and failed.
 * Each tab is a GroupbuyCommFragment that learns which order state to list from its
 * "groupbuy_order_state" argument. initViews builds the title array, the views and the fragments
 * list, and initViewPager relies on all of these. The pager adapter serves fragments and titles by
 * the same position. A loading overlay and a second hide view are toggled by swipe state, tab
 * reselect and setLoadingVisible.
 */
package com.norvalia.youxuan.controllers.main.me.groupbuy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团订单列表界面
 */
public class GroupbuyListActivity extends BaseFragmentActivity {
    public final static String TAG = GroupbuyListActivity.class.getSimpleName();

    private LinearLayout backButton;
    private TextView titleText;

    /**
     * Order-state codes handed to the tab fragments. Their order in the fragments list matches the
     * order of pageTitles.
     */
    public final static String ORDER_STATE_ALL = "0";
    public final static String ORDER_STATE_GROUPING = "1";
    public final static String ORDER_STATE_SUCCESS = "2";
    public final static String ORDER_STATE_FAILED = "3";
    /**
     * Static, so every instance shares it, and initViews reassigns it on each creation. getCount
     * returns its length, so it fixes the number of tabs at four.
     */
    private static String[] pageTitles;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private LinearLayout loadingView;
    private View hideView;

    private Fragment allFragment;
    private Fragment groupingFragment;
    private Fragment successFragment;
    private Fragment failedFragment;

    /**
     * Filled in initViews in tab order. getItem indexes it directly, so its size must equal
     * pageTitles.length or paging past the end throws.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_groupbuy_list);
    }

    @Override
    public void initViews() {
        pageTitles = new String[]{
                "全部团购",
                "组团中",
                "组团成功",
                "组团失败"
        };
        loadingView = (LinearLayout) findViewById(R.id.groupbuy_loading);
        // Both overlays start hidden, and later swipes, tab reselects or setLoadingVisible show
        // them.
        loadingView.setVisibility(View.GONE);
        hideView = findViewById(R.id.hide_view);
        hideView.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.main_topbar_title);
        titleText.setText(R.string.mine_menu_groupbuy);
        backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.groupbuy_orders_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.groupbuy_indicator);
        allFragment = new GroupbuyCommFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupbuy_order_state", ORDER_STATE_ALL);
        allFragment.setArguments(bundle);
        groupingFragment = new GroupbuyCommFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("groupbuy_order_state", ORDER_STATE_GROUPING);
        groupingFragment.setArguments(bundle1);
        successFragment = new GroupbuyCommFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("groupbuy_order_state", ORDER_STATE_SUCCESS);
        successFragment.setArguments(bundle2);
        failedFragment = new GroupbuyCommFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("groupbuy_order_state", ORDER_STATE_FAILED);
        failedFragment.setArguments(bundle3);

        fragments.add(allFragment);
        fragments.add(groupingFragment);
        fragments.add(successFragment);
        fragments.add(failedFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After this screen closes, the main screen opens with page index 4 selected, and a
        // slide-in-from-left transition is applied.
        ExtraUtils.openMainAndSelectPage(context, 4);
        ((Activity) context).overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
    }

    @Override
    public void initViewPager() {
        // A limit of 4 pages on each side covers every other tab, so all four fragments stay
        // attached and are not rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        // Links the indicator to the pager and starts on tab 0, which is the list of all orders.
        tabIndicator.setViewPager(viewPager, 0);
        tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Reselecting the current tab only shows hideView. The next idle scroll state
                // hides it again.
                hideView.setVisibility(View.VISIBLE);
            }
        });
        // Registered on the indicator, which forwards the pager's page events to this listener.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The overlay shows while a swipe settles and hides once idle, together with the
                // view shown on tab reselect.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    loadingView.setVisibility(View.GONE);
                    hideView.setVisibility(View.GONE);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Lets other code toggle the loading overlay directly. A swipe that reaches idle hides it
     * regardless.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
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
            return pageTitles[position % pageTitles.length];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }
}
