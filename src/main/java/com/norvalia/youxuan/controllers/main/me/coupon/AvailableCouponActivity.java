/*
 * Lets the user pick a coupon from two swipeable tabs, one listing coupons that can be used and
 * one listing coupons that cannot. initData reads the goods JSON, cart flag, groupon id and
 * current selection from the launching Intent, and builds one AvailableCouponFragment per tab.
 * TabFragmentAdapter serves those fragments to the ViewPager, and the TabPageIndicator shows their
 * titles. The fragments report picks back through onCouponSelected. On a selection, that method
 * returns the coupon to the caller as a result extra and closes the screen.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseFragmentActivity;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.utils.LogUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择可用优惠券
 */
public class AvailableCouponActivity extends BaseFragmentActivity implements AvailableCouponFragment.OnCouponSelectedListener {
    private final String TAG = AvailableCouponActivity.class.getSimpleName();

    /*Bundle  data*/
    public static final String EXTRA_GOODS_JSON = "goods_json";
    public static final String EXTRA_IF_CART = "ifcart_or_not";
    public static final String EXTRA_GROUPON_ID = "extra_groupon_id";
    public static final String EXTRA_SELECTED_COUPON = "selected_coupon";

    private LinearLayout backButton;
    private TextView titleView;

    /**
     * Tab titles, which also set the page count in TabFragmentAdapter. Index 0 and 1 must stay in
     * the same order as the fragments added in initData.
     */
    private final String[] tabTitles = new String[]{"可用优惠券", "不可用优惠券"};
    /**
     * Passed to each fragment as its state: STATE_VALID marks the usable list and STATE_INVALID
     * the unusable one.
     */
    public final static int STATE_VALID = 1;
    public final static int STATE_INVALID = 2;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * These defaults are kept when the Intent lacks the matching extra: cart flag 1 and groupon id
     * -1. The cart flag is handed to the fragments as the string "1".
     */
    private int ifCartOrNot = 1;
    private int grouponId = -1;
    private String goodsJson;
    /*当前被选中的优惠券*/
    private Coupon selectedCoupon;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_available_coupon);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.main_topbar_title);
        titleView.setText("使用优惠券");
        backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.available_coupons_viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.available_coupons_indicator);
    }

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void initData() {
        // Must run after initView, because it uses viewPager and tabIndicator. Only the usable tab
        // receives the current selection; the unusable tab is given null.
        if (getIntent().hasExtra(EXTRA_GOODS_JSON))
            goodsJson = getIntent().getExtras().getString(EXTRA_GOODS_JSON);
        if (getIntent().hasExtra(EXTRA_IF_CART))
            ifCartOrNot = getIntent().getExtras().getInt(EXTRA_IF_CART);
        if (getIntent().hasExtra(EXTRA_GROUPON_ID))
            grouponId = getIntent().getIntExtra(EXTRA_GROUPON_ID, -1);
        if (getIntent().hasExtra(EXTRA_SELECTED_COUPON))
            selectedCoupon = (Coupon) getIntent().getSerializableExtra(EXTRA_SELECTED_COUPON);
        fragments.add(AvailableCouponFragment.newInstance(goodsJson, String.valueOf(ifCartOrNot), grouponId, STATE_VALID, selectedCoupon));
        fragments.add(AvailableCouponFragment.newInstance(goodsJson, String.valueOf(ifCartOrNot), grouponId, STATE_INVALID, null));
        // With two pages and a limit of one, both fragments stay in memory once created, so
        // swiping between tabs does not rebuild their views.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCouponSelected(OPTYPE opType, Coupon coupon) {
        // Both branches read the coupon for logging, so a listener must pass a non-null coupon. On
        // SUCCESS, the coupon goes back as EXTRA_SELECTED_COUPON with RESULT_OK, and onBackPressed
        // closes the screen with the slide animation. On CANCEL, result code 4121 is set with no
        // data, and the screen stays open.
        if (opType == OPTYPE.SUCCESS) {
            LogUtils.info(TAG, "选中优惠券:" + coupon.getCoupon_title() + "**" + coupon.getCoupon_price());
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_COUPON, coupon);
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (opType == OPTYPE.CANCEL) {
            LogUtils.info(TAG, "取消选中优惠券：" + coupon.getCoupon_title() + "**" + coupon.getCoupon_price());
            setResult(4121, null);
        }
    }

    class TabFragmentAdapter extends FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the fragment built in initData. A position past the two fragments added
            // there would throw.
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With two titles, position 0 gives the usable tab title and position 1 the unusable
            // one.
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
