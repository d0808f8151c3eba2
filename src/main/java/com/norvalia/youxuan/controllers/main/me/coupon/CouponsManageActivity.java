/*
 * Hosts the coupon lists as CouponsCommonFragment pages in a ViewPager with a tab indicator, and
 * opens ExchangeCouponActivity from its exchange button. initData reads the caller's extras and
 * builds one fragment per state, each given its state and invokeFrom. When invokeFrom is the
 * order-creation value, only the unused fragment is shown, the tabs are hidden, and that fragment
 * ends this activity with the chosen coupon as its result. Otherwise back navigation returns to
 * MainActivity.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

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
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.utils.UmengShareHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户优惠券管理页
 */
public class CouponsManageActivity extends BaseFragmentActivity {
    public static final String logTag = CouponsManageActivity.class.getSimpleName();
    /**
     * Index of the tab to open first, passed to tabIndicator.setViewPager; defaults to 0.
     */
    public static final String selectedTabKey = "selected_tab";
    /**
     * Extra under which the unused fragment returns the chosen Coupon in order-creation mode.
     */
    public static final String selectedCouponKey = "selected_coupon";
    public static final String invokeFromKey = "invoke_from";
    public static final String invokeFromMineValue = "invoke_from_mine";// 常规的使用逻辑
    public static final String invokeFromCreateOrderValue = "invoke_from_createOrder";// 创建订单选择优惠券的使用逻辑
    public static final String invokeFromOtherValue = "invoke_from_other";
    public static final String goodsJsonKey = "goods_json";
    public static final String ifCartOrNotKey = "ifcart_or_not";//是直接购买还是从购物车提交

    /**
     * Passed to each fragment under couponStateKey; the fragment's switches match on these values.
     */
    public static final int STATE_UNUSED = 1;
    public static final int STATE_USED = 2;
    public static final int STATE_OUT_OF_DATE = 3;

    private TextView titleText;
    private LinearLayout backButton;
    private TextView exchangeButton;

    /**
     * Defaults kept when the launching intent lacks the matching extra; goodsJson then stays null.
     */
    private String invokeFrom = invokeFromMineValue;
    private String goodsJson;

    private int selectedTab = 0;
    private int ifCartOrNot = 1;

    /**
     * Filled in initData in the same order as tabTitles, so adapter position i maps to both.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private String[] tabTitles;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_coupons_manage);
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.main_topbar_title);
        titleText.setText(getString(R.string.mine_menu_coupons));

        backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        exchangeButton = (TextView) findViewById(R.id.coupon_manage_exchange);
        viewPager = (ViewPager) findViewById(R.id.coupons_manage_viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.coupons_manage_indicator);

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ExchangeCouponActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

    }

    @Override
    public void initData() {

/**============ 获取intent中的相关参数 ================  */

        if (getIntent().hasExtra(selectedTabKey)) {
            selectedTab = getIntent().getExtras().getInt(selectedTabKey);
        }
        if (getIntent().hasExtra(invokeFromKey)) {
            invokeFrom = getIntent().getExtras().getString(invokeFromKey);
        }
        if (getIntent().hasExtra(goodsJsonKey)) {
            goodsJson = getIntent().getExtras().getString(goodsJsonKey);
        }
        if (getIntent().hasExtra(ifCartOrNotKey)) {
            ifCartOrNot = getIntent().getExtras().getInt(ifCartOrNotKey);
        }

/**============ 构建UI界面以及配置的fragment  ================  */

        // 未使用
        CouponsCommonFragment fragment1 = new CouponsCommonFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(CouponsCommonFragment.couponStateKey, STATE_UNUSED);
        bundle1.putString(CouponsCommonFragment.invokeFromKey, invokeFrom);
        bundle1.putString(CouponsCommonFragment.goodsJsonKey, goodsJson);
        bundle1.putInt(CouponsCommonFragment.ifCartOrNotKey, ifCartOrNot);
        fragment1.setArguments(bundle1);

        // 已使用
        CouponsCommonFragment fragment2 = new CouponsCommonFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(CouponsCommonFragment.couponStateKey, STATE_USED);
        bundle2.putString(CouponsCommonFragment.invokeFromKey, invokeFrom);
        fragment2.setArguments(bundle2);

        //已经过期
        CouponsCommonFragment fragment3 = new CouponsCommonFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt(CouponsCommonFragment.couponStateKey, STATE_OUT_OF_DATE);
        bundle3.putString(CouponsCommonFragment.invokeFromKey, invokeFrom);
        fragment3.setArguments(bundle3);


        //从创建订单的页面跳转过来,即选择优惠券 这里就只有未使用的界面
        if (invokeFromCreateOrderValue.equals(invokeFrom)) {
            tabTitles = new String[]{getString(R.string.coupons_unuse)};
            fragments.add(fragment1);
            tabIndicator.setVisibility(View.GONE);
        } else {
            tabTitles = new String[]{getString(R.string.coupons_unuse), getString(R.string.coupons_used), getString(R.string.coupons_outofdate)};
            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
        }

        // With three pages, a limit of 2 keeps every fragment alive while swiping, so their lists
        // are not rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));//配置ViewPager的adapter
        // The indicator is given the pager and the starting tab even when it is hidden.
        tabIndicator.setViewPager(viewPager, selectedTab);

    }

    //Fragment的适配器
    class TabFragmentAdapter extends FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances built in initData; FragmentPagerAdapter calls this only when it
         * has no fragment for the position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount equals tabTitles.length, so position is already in range and the modulo
            // leaves it unchanged.
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to UmengShareHelper after the normal handling.
        UmengShareHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Besides the normal back handling, returns to MainActivity unless choosing a coupon for an order.
        // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing MainActivity instance.
        super.onBackPressed();
        if (invokeFromCreateOrderValue.equals(invokeFrom)) {
            return;
        }

        finish();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
