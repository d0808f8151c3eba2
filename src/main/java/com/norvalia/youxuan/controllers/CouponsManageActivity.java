/*
 * Hosts coupon tabs in a ViewPager, each a CouponsCommonFragment set up through its argument
 * bundle. Intent extras choose the opening tab, the calling context, the goods JSON and the cart
 * flag. When opened from order creation only the unused tab is built and the tab strip is hidden,
 * so the fragment can hand a chosen coupon back to the caller. Otherwise unused, used and
 * out-of-date tabs are shown, and a top-bar action opens the exchange screen.
 */
package com.norvalia.youxuan.controllers;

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
import com.norvalia.youxuan.views.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CouponsManageActivity extends BaseFragmentActivity {

	public static final String EXTRA_SELECTED_TAB = "selected_tab";
	public static final String EXTRA_SELECTED_COUPON = "selected_coupon";

	public static final String EXTRA_INVOKE_FROM = "invoke_from";

	public static final String INVOKE_FROM_MINE = "invoke_from_mine";
	
	public static final String INVOKE_FROM_CREATE_ORDER = "invoke_from_createOrder";
	public static final String INVOKE_FROM_OTHER = "invoke_from_other";
	
	public static final String EXTRA_GOODS_JSON = "goods_json";

	public static final String EXTRA_IFCART_OR_NOT = "ifcart_or_not";
	/**
	 * Tab values are also the couponState the fragments send to the server and switch on for text
	 * and layouts.
	 */
	public static final int TAB_UNUSED = 1;
	public static final int TAB_USED = 2;
	public static final int TAB_OUT_OF_DATE = 3;

	public static final String TAG = CouponsManageActivity.class
			.getSimpleName();

	private String[] tabTitles;

	/**
	 * Stays the "mine" value unless the intent carries EXTRA_INVOKE_FROM.
	 */
	private String invokeFrom = INVOKE_FROM_MINE;

	private String goodsJson;

	/*
	 * Top-Bar
	 */
	private TextView titleView;
	private LinearLayout backButton;

	private TextView exchangeView;

	/*
	 * ViewPager
	 */
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Page index handed to the tab indicator; it defaults to the first tab.
	 */
	private int selectedTab = 0;

	/**
	 * Bundle.getInt returns 0 for a missing key, so this 1 holds only when the extra is absent.
	 */
	private int ifCartOrNot = 1 ;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_coupons_manage);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.main_topbar_title);
		titleView.setText(getString(R.string.mine_menu_coupons));

		backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		exchangeView = (TextView) findViewById(R.id.coupon_manage_exchange);
		viewPager = (ViewPager) findViewById(R.id.coupons_manage_viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.coupons_manage_indicator);

		exchangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ExchangeCouponActivity.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}

	/**
	 * 初始化标签
	 */
	@Override
	public void initTabs() {

		// Extras must be read before the bundles below, since each bundle copies these values at
		// creation.
		if (this.getIntent().hasExtra(EXTRA_SELECTED_TAB)) {
			selectedTab = this.getIntent().getExtras()
					.getInt(EXTRA_SELECTED_TAB);
		}

		if (this.getIntent().hasExtra(EXTRA_INVOKE_FROM)) {
			invokeFrom = this.getIntent().getExtras()
					.getString(EXTRA_INVOKE_FROM);
		}

		if (this.getIntent().hasExtra(EXTRA_GOODS_JSON)) {
			goodsJson = this.getIntent().getExtras()
					.getString(EXTRA_GOODS_JSON);
		}

		if (this.getIntent().hasExtra(EXTRA_IFCART_OR_NOT)) {
			ifCartOrNot = this.getIntent().getExtras()
					.getInt(EXTRA_IFCART_OR_NOT);
		}

		// Unused
		CouponsCommonFragment unUsedCouponsFragment = new CouponsCommonFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt(CouponsCommonFragment.KEY_COUPON_STATE,
				TAB_UNUSED);
		bundle1.putString(CouponsCommonFragment.KEY_INVOKE_FROM, invokeFrom);
		bundle1.putString(CouponsCommonFragment.KEY_GOODS_JSON, goodsJson);
		bundle1.putInt(CouponsCommonFragment.KEY_IFCART_OR_NOT, ifCartOrNot);
		unUsedCouponsFragment.setArguments(bundle1);

		// Used
		CouponsCommonFragment usedCouponsFragment = new CouponsCommonFragment();
		// The used and out-of-date bundles carry no goods JSON or cart flag; the fragment uses
		// those only in order-creation mode, where these tabs are not added.
		Bundle bundle2 = new Bundle();
		bundle2.putInt(CouponsCommonFragment.KEY_COUPON_STATE,
				TAB_USED);
		bundle2.putString(CouponsCommonFragment.KEY_INVOKE_FROM, invokeFrom);
		usedCouponsFragment.setArguments(bundle2);

		// Out of the due date
		CouponsCommonFragment outofDateCouponsFragment = new CouponsCommonFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt(CouponsCommonFragment.KEY_COUPON_STATE,
				TAB_OUT_OF_DATE);
		bundle3.putString(CouponsCommonFragment.KEY_INVOKE_FROM, invokeFrom);
		outofDateCouponsFragment.setArguments(bundle3);

		// tabTitles and fragments are filled in step here, so getCount and getItem agree: 1 page
		// in order-creation mode, 3 otherwise.
		if(INVOKE_FROM_CREATE_ORDER.equals(invokeFrom)) {
			tabTitles = new String[] { getString(R.string.coupons_unuse) };

			fragments.add(unUsedCouponsFragment);
			tabIndicator.setVisibility(View.GONE);
		} else{
			tabTitles = new String[] { getString(R.string.coupons_unuse),
					getString(R.string.coupons_used),
					getString(R.string.coupons_outofdate) };
			fragments.add(unUsedCouponsFragment);
			fragments.add(usedCouponsFragment);
			fragments.add(outofDateCouponsFragment);
		}

		// A limit of 2 keeps all three tab fragments alive, so switching tabs does not rebuild
		// them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));

		tabIndicator.setViewPager(viewPager, selectedTab);
	}

	class TabFragmentAdapter extends FragmentPagerAdapter {

		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Modulo keeps the index inside tabTitles; with the counts above, position is already
			// in range.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			// Page count comes from the titles array, which matches the fragment list in both
			// modes.
			return tabTitles.length;
		}

	}

	@Override
	public void onBackPressed() {
		// The extra finish call lets the closing animation match the one the back button in the
		// top bar uses.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
