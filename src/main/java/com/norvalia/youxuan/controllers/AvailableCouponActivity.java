/*
 * Lets the user pick a coupon on two tabs, usable and unusable, each an AvailableCouponFragment
 * built from the goods JSON and cart flag passed in the intent. initData reads the extras, builds
 * both fragments and hands them to the pager adapter. The adapter serves the fragments by
 * position, while tabTitles supplies the labels and the page count. Only the usable tab receives
 * the currently selected coupon. A fragment reports back through onCouponSelected: a selection
 * returns the coupon with RESULT_OK and closes the screen, while a cancel sets result code 4121
 * and leaves it open.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponActivity extends BaseFragmentActivity implements AvailableCouponFragment.OnCouponSelectedListener {

	private final String TAG = AvailableCouponActivity.class.getSimpleName();

	public final static String EXTRA_SELECTED_COUPON = "selected_coupon";
	public final static String EXTRA_GOODS_JSON = "goods_json";
	public final static String EXTRA_IF_CART = "ifcart_or_not";

	private TextView titleView;
	private LinearLayout backLayout;

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;

	/**
	 * Order must match fragments: index 0 is the TYPE_AVAILABLE fragment and index 1 the
	 * TYPE_UNAVAILABLE one.
	 */
	private final String[] tabTitles = new String[] {"可用优惠券","不可用优惠券"};

	public final static int TYPE_AVAILABLE = 1;
	public final static int TYPE_UNAVAILABLE = 2;

	private String goodsJson;
	/**
	 * Defaults to 1 when EXTRA_IF_CART is absent, and reaches the fragments as a string such as
	 * "1".
	 */
	private int ifCartOrNot = 1;
	private Coupon selectedCoupon;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_available_coupon);
	}

	@Override
	public void findViews() {
		titleView = (TextView) findViewById(R.id.main_topbar_title);
		titleView.setText("使用优惠券");

		backLayout = (LinearLayout) findViewById(R.id.main_topbar_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AvailableCouponActivity.this.finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}

		});

		viewPager = (ViewPager) findViewById(R.id.available_coupons_viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.available_coupons_indicator);
	}

	@Override
	public void initData() {
		if (getIntent().hasExtra(EXTRA_GOODS_JSON)) {
			goodsJson = getIntent().getExtras().getString(EXTRA_GOODS_JSON);
		}
		if (getIntent().hasExtra(EXTRA_IF_CART)) {
			ifCartOrNot = getIntent().getExtras().getInt(EXTRA_IF_CART);
		}
		if (getIntent().hasExtra(EXTRA_SELECTED_COUPON)) {
			selectedCoupon = (Coupon) getIntent().getSerializableExtra(EXTRA_SELECTED_COUPON);
		}
		fragments.add(AvailableCouponFragment.newInstance(goodsJson, String.valueOf(ifCartOrNot), TYPE_AVAILABLE,selectedCoupon));
		fragments.add(AvailableCouponFragment.newInstance(goodsJson, String.valueOf(ifCartOrNot), TYPE_UNAVAILABLE,null));
		// With only two pages, an offscreen limit of 1 keeps the other tab's fragment alive while
		// either one is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
		tabIndicator.setViewPager(viewPager);
	}

	/**
	 * 改写物理按钮-返回的逻辑
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onCouponSelected(OPTYPE optype, Coupon coupon) {
		// SUCCESS returns the coupon under EXTRA_SELECTED_COUPON, the same key used to pass the
		// current selection in.
		if (optype == OPTYPE.SUCCESS) {
			LogUtils.info(TAG, "选中优惠券:" + coupon.getCoupon_title() + "**" + coupon.getCoupon_price());
			Intent returnIntent = new Intent();
			returnIntent.putExtra(EXTRA_SELECTED_COUPON, coupon);

			setResult(RESULT_OK, returnIntent);
			onBackPressed();
		} else if (optype == OPTYPE.CANCEL) {
			LogUtils.info(TAG, "取消选中优惠券：" + coupon.getCoupon_title() + "**" + coupon.getCoupon_price());

			// CANCEL sets result code 4121 with no data and does not close the screen. The log
			// line above still reads coupon's fields, so coupon must be non-null on this path as
			// well.
			setResult(4121, null);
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
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			// The count comes from tabTitles, not from fragments, so both must hold two entries;
			// the modulo in getPageTitle only guards the title lookup.
			return tabTitles.length;
		}

	}

}
