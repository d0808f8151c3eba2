/*
 * Shows the user's goods orders in five tabs, one for each state constant, and each tab is a
 * GoodsOrderCommonFragment given its state in the "goods_order_state" argument. initView builds
 * the titles and the five fragments in matching order. initData then wires them to a ViewPager
 * through TabFragmentAdapter, selects the tab from the SELECTED_TAB extra, and keeps the top-bar
 * title in step with the current page. Back navigation always closes this screen and opens the
 * main page with index 4; two child result codes also trigger it.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.content.Intent;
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
import com.norvalia.youxuan.utils.LogUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:查看商品订单列表
 */
public class GoodsOrdersActivity extends BaseFragmentActivity {

    public static final String TAG = GoodsOrdersActivity.class.getSimpleName();
    
    private TextView titleView;
    /**
     * Static and rebuilt in initView; the adapter and the listeners index it by page position, so
     * it must line up with fragments.
     */
    private static String[] titles;
    private LinearLayout backButton;
    private ViewPager viewPager;
    private LinearLayout loadingView;
    private TabPageIndicator tabIndicator;

    private Fragment allFragment;
    private Fragment newFragment;
    private Fragment payFragment;
    private Fragment sendFragment;
    private Fragment successFragment;

    /**
     * Page to open first: 0 unless the SELECTED_TAB extra gives another.
     */
    private int selectedTab = 0;
    /**
     * Made visible when the current tab is tapped again, and hidden once paging goes idle.
     */
    private View hideView;

    public static final String SELECTED_TAB = "selected_tab";
    public static final String STATE_ALL = "state_all";
    public static final String STATE_NEW = "state_new";
    public static final String STATE_PAY = "state_pay";
    public static final String STATE_SEND = "state_send";
    public static final String STATE_SUCCESS = "state_success";

    /**
     * Filled in initView in the same order as titles; getItem returns these instances, so each
     * position always maps to the same fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void setLayout() {
        setContentView(R.layout.activity_goods_orders);
    }

    @Override
    public void initView() {
        // Five titles, one per page, in the order the fragments are added below.
        titles = new String[] {"\u5168\u90e8", getString(R.string.mine_menu_not_paid), getString(R.string.mine_menu_not_sent),
                getString(R.string.mine_menu_not_rece), getString(R.string.mine_menu_completed)};

        titleView = (TextView) findViewById(R.id.main_topbar_title);
        titleView.setText(titles[0]);
        backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        hideView = findViewById(R.id.hide_view);
        viewPager = (ViewPager) findViewById(R.id.goods_orders_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.goods_orders_indicator);
        loadingView = (LinearLayout) findViewById(R.id.goodsorder_loading);
        // Starts hidden; page scroll states and setLoadingVisible change it later.
        loadingView.setVisibility(View.GONE);

        // fragments
        allFragment = new GoodsOrderCommonFragment();
        Bundle allStateBundle = new Bundle();
        allStateBundle.putString("goods_order_state", STATE_ALL);
        allFragment.setArguments(allStateBundle);

        newFragment = new GoodsOrderCommonFragment();
        Bundle newStateBundle = new Bundle();
        newStateBundle.putString("goods_order_state", STATE_NEW);
        newFragment.setArguments(newStateBundle);

        payFragment = new GoodsOrderCommonFragment();
        Bundle payStateBundle = new Bundle();
        payStateBundle.putString("goods_order_state", STATE_PAY);
        payFragment.setArguments(payStateBundle);

        sendFragment = new GoodsOrderCommonFragment();
        Bundle sendStateBundle = new Bundle();
        sendStateBundle.putString("goods_order_state", STATE_SEND);
        sendFragment.setArguments(sendStateBundle);

        successFragment = new GoodsOrderCommonFragment();
        Bundle successStateBundle = new Bundle();
        successStateBundle.putString("goods_order_state", STATE_SUCCESS);
        successFragment.setArguments(successStateBundle);

        fragments.add(allFragment);
        fragments.add(newFragment);
        fragments.add(payFragment);
        fragments.add(sendFragment);
        fragments.add(successFragment);

    }

    @Override
    public void initData() {
        if(getIntent().hasExtra(SELECTED_TAB)) {
            selectedTab = getIntent().getExtras().getInt(SELECTED_TAB);
        }

        // With five pages, a limit of 4 keeps every page besides the current one alive, so
        // switching tabs does not rebuild page views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        // The indicator moves the pager to selectedTab; the title is then read from the pager's
        // actual current item.
        tabIndicator.setViewPager(viewPager, selectedTab);
        titleView.setText(titles[viewPager.getCurrentItem()]);

        tabIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                titleView.setText(titles[position]);
                hideView.setVisibility(View.VISIBLE);
            }
        });

        // Registered on the indicator, which forwards the pager's page events once setViewPager
        // has linked them.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug(TAG, "onPageScrolled" + position);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug(TAG, "onPageSelected" + position);
                titleView.setText(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug(TAG, "state:" + state);
                // The loading view shows while a page settles and hides when idle.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    loadingView.setVisibility(View.GONE);
                    hideView.setVisibility(View.GONE);
                } else if(state == ViewPager.SCROLL_STATE_SETTLING){
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; finish and the main-page navigation then follow in
        // every case.
        super.onBackPressed();
        finish();
        ExtraUtils.openMainAndSelectPage(context, 4);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4102 just leaves this screen; 4105 is also passed up to this screen's caller
        // through setResult before leaving.
        if(resultCode == 4102) {
            onBackPressed();
        } else if(resultCode == 4105) {
            setResult(4105);
            onBackPressed();
        }
    }


    /**
     * Lets other code show or hide the loading view directly, apart from the scroll-state
     * handling.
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
            // The modulo keeps the index inside titles; since getCount equals titles.length, a
            // valid position stays as it is, e.g. 2 % 5 = 2.
            return (titles[position % titles.length]);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so titles and fragments must both hold five
            // entries.
            return titles.length;
        }
    }
}
