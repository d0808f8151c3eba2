/*
 * Shows one tab of coupons as a pull-to-refresh list, loading pages of up to 300 from the server
 * on a background task. Each resume and each pull-down resets to page 1 and reloads, while a
 * pull-up fetches the page at the current index. LoadCouponsTask calls the order-coupon endpoint
 * when opened from order creation and otherwise the per-state endpoint, then reports back through
 * onTaskResult with a result code. onTaskResult replaces the list on page 1 or appends on later
 * pages, and updateLoadState decides the pull modes and whether to advance the page index. When
 * opened from order creation, tapping an unused coupon returns it to the calling activity.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshListView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsCommonFragment extends BaseFragment implements ITaskCallBack {

	public static final String TAG = CouponsCommonFragment.class
			.getSimpleName();

	/**
	 * Argument keys read in initData2; the hosting activity fills them when it builds each tab.
	 */
	public static final String KEY_COUPON_STATE = "coupon_state";

	public static final String KEY_INVOKE_FROM = "invoke_from";

	public static final String KEY_GOODS_JSON = "goods_json";

	public static final String KEY_IFCART_OR_NOT = "ifcart_or_not";

	/**
	 * list view controllers
	 */
	private GifPullToRefreshListView listView;

	private TextView noResultText;

	private CharSequence emptyText;

	private LinearLayout noResultLayout;

	private ImageView emptyImage;

	private LinearLayout loadingLayout;

	private CommonAdapter<Coupon> adapter;

	/**
	 * One of the TAB_ values from CouponsManageActivity; it picks the empty-state text, the item
	 * layout, the item icon and the request parameter.
	 */
	private int couponState;

	private String invokeFrom ;

	private String goodsJson;

	/**
	 * Bundle.getInt returns 0 for a missing key, so this initial 1 is replaced by 0 when the
	 * argument bundle omits the key.
	 */
	private int ifCartOrNot = 1 ;

	/**
	 * paging state
	 */
	private final int startPageIndex = 1;
	/**
	 * Page size sent with each request, and the threshold updateLoadState uses to tell a full page
	 * from the last page.
	 */
	private final int pageLimit = 300;

	/**
	 * Index of the page the next request asks for; it advances only in updateLoadState after a
	 * full page arrives.
	 */
	private volatile int pageIndex = startPageIndex;

	/**
	 * Total pages derived from the server's max_count on the first-page response; it stays 0 until
	 * a first page loads successfully.
	 */
	private int pageCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_coupon_common;
	}

	@Override
	protected void initViews(View view) {
		noResultText = (TextView) view
				.findViewById(R.id.common_no_reuslt_text);

		view.findViewById(R.id.common_no_result_operation)
		.setVisibility(View.GONE);
		
		emptyImage = (ImageView) view
				.findViewById(R.id.common_no_result_image);
		emptyImage.setImageResource(R.drawable.coupon_empty);

		noResultLayout = (LinearLayout) view
				.findViewById(R.id.coupon_fragment_no_result);

		loadingLayout = (LinearLayout) view
				.findViewById(R.id.coupon_fragment_loading);
		listView = (GifPullToRefreshListView) view
				.findViewById(R.id.coupon_fragment_pull_refresh_listview);
		
		String label = getString(R.string.goods_order_slogan);
		listView.getLoadingLayoutProxy().setPullLabel(label);
		listView.getLoadingLayoutProxy().setRefreshingLabel(label);
		listView.getLoadingLayoutProxy().setReleaseLabel(label);
		
		
		// Both callbacks take effect only in the modes updateLoadState enables: pull-up only in
		// BOTH mode.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				refreshData("onPullDownToRefresh");
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// No reset here, so this asks for whatever page updateLoadState last advanced the
				// index to.
				requestCoupons("onPullUpToRefresh");
			}
		});

		noResultLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData2() {
		couponState = getArguments().getInt(KEY_COUPON_STATE);
		invokeFrom = getArguments().getString(KEY_INVOKE_FROM);
		goodsJson = getArguments().getString(KEY_GOODS_JSON);
		// The order-creation fields go only to the network call in LoadCouponsTask and matter only
		// when invokeFrom is the create-order value.
		ifCartOrNot = getArguments().getInt(KEY_IFCART_OR_NOT);
		
		/**
		 * set up tips when no result to return
		 */
		switch (couponState) {
		case CouponsManageActivity.TAB_UNUSED:

			
			// Only the unused tab opened from order creation gets a click listener; in other cases
			// rows do nothing when tapped.
			if(CouponsManageActivity.INVOKE_FROM_CREATE_ORDER.equals(invokeFrom)) {
				noResultText.setText(getString(R.string.coupons_no_applicable)) ;
				listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Coupon coupon = (Coupon) parent.getAdapter()
								.getItem(position);
						if (coupon != null) {
							LogUtils.log(TAG, coupon.getCoupon_title());
							Intent intent = new Intent();
							// The chosen coupon goes back to whoever started the activity for a
							// result, under the key the activity defines, and the activity then
							// closes.
							intent.putExtra(CouponsManageActivity.EXTRA_SELECTED_COUPON, coupon);
							
							((Activity) context).setResult(Activity.RESULT_OK,
									intent);
							((Activity) context).finish();
							((Activity) context).overridePendingTransition(R.anim.fade_in,
									R.anim.slide_out);
						}
					}
				});
			} else {
				noResultText.setText(getString(R.string.coupons_no_unuse));
			}
			
			break;

		case CouponsManageActivity.TAB_USED:
			noResultText.setText(getString(R.string.coupons_no_used));
			break;

		case CouponsManageActivity.TAB_OUT_OF_DATE:
			noResultText.setText(getString(R.string.coupons_no_outofdate));
			break;

		}
		// Kept so requestCoupons can restore the empty-state text after the offline message has
		// replaced it.
		emptyText = noResultText.getText();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the tab always reloads from page 1.
		refreshData("initData()");
	}

	private synchronized void incrementPageIndex() {
		pageIndex++;
	}

	private synchronized void resetPageIndex() {
		pageIndex = startPageIndex;
	}

	private int getPageIndex() {
		return pageIndex;
	}

	public void refreshData(String msg) {
		// Resetting first makes onTaskResult treat the reply as a first page and replace the
		// adapter data instead of appending.
		resetPageIndex();
		requestCoupons(msg);
	}

	private void requestCoupons(String msg) {
		listView.setRefreshing(true);
		LogUtils.log(TAG, msg);
		// When offline no task runs; the list is hidden and the offline image and text fill the
		// empty-state layout instead.
		if (NetworkUtils.isNetworkAvailable(context)) {
			
			// Restores the normal empty-state image and text in case an earlier offline attempt
			// replaced them.
			emptyImage.setImageResource(R.drawable.coupon_empty);
			noResultText.setText(emptyText);
			LoadCouponsTask cart = new LoadCouponsTask(context,
					CouponsCommonFragment.this);
			cart.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			listView.onRefreshComplete();
			listView.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			emptyImage.setImageResource(R.drawable.shopcart_offline);
			noResultText.setText(getString(R.string.cart_no_result_offline));
		}

	}

	/**
	 * Takes the number of coupons just received and sets the list's pull modes, visibility and
	 * next page index.
	 */
	private void updateLoadState(int count) {
		loadingLayout.setVisibility(View.GONE);
		// Fewer than 300 items means this was the last page, so only pull-down stays enabled.
		if (count < pageLimit) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// An empty first page shows the empty-state layout; an empty later page leaves the
			// loaded rows visible.
			if (count == 0 && getPageIndex() == startPageIndex) {
				noResultLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			// A full page enables pull-up only while pages remain: with pageCount 3, index 1 and 2
			// advance, and index 3 stops.
			if (getPageIndex() < pageCount) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				incrementPageIndex();
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	/**
	 * get item layout resource id
	 * 
	 * @return
	 */
	private int getItemLayoutId() {
		int itemLayoutId = R.layout.list_item_coupon;
		// Used and out-of-date coupons share the disabled row layout; unused or any other state
		// keeps the default.
		switch (couponState) {
		case CouponsManageActivity.TAB_UNUSED:
			break;

		case CouponsManageActivity.TAB_USED:
			itemLayoutId = R.layout.list_item_coupon_disable;
			break;

		case CouponsManageActivity.TAB_OUT_OF_DATE:
			itemLayoutId = R.layout.list_item_coupon_disable;
			break;

		}
		return itemLayoutId;
	}

	/**
	 * bind coupon data to viewHolder
	 * 
	 * @param viewHolder
	 * @param coupon
	 */
	private void bindCouponView(CommonViewHolder viewHolder, Coupon coupon) {

		viewHolder.setText(R.id.list_item_coupon_denomination,
				coupon.getCoupon_price());
		viewHolder.setText(R.id.list_item_coupon_desc, coupon.getCoupon_title());
		// Validity line is the fixed label followed by start and end times joined by a dash, as
		// the server sends them.
		viewHolder.setText(R.id.list_item_coupon_validity, "有效期限 "
				+ coupon.getStarttime() + "-" + coupon.getEndtime());

		if (this.couponState == CouponsManageActivity.TAB_UNUSED) {
			viewHolder.setImageResource(R.id.list_item_coupon_image,
					R.drawable.icon_coupon_enable);
		} else {
			viewHolder.setImageResource(R.id.list_item_coupon_image,
					R.drawable.icon_coupon_disable);
		}
	}

	@Override
	public void onTaskResult(int taskId, Object result) {

		listView.onRefreshComplete();

		LogUtils.log(TAG, "getPageIndex()=" + getPageIndex());

		// The index is still the one the request used, because it only advances inside
		// updateLoadState, which runs after this check.
		if (getPageIndex() == startPageIndex) {
			// 258: coupons loaded, 265: empty result
			if (taskId == 258) {
				ListCouponResponse response = (ListCouponResponse) result;
				// Ceiling division of max_count by the page size: 650 gives 650/300 = 2 plus 1 for
				// the remainder 50, so 3 pages; 600 gives exactly 2.
				pageCount = response.getTotalCount() / pageLimit
						+ (response.getTotalCount() % pageLimit > 0 ? 1 : 0);
				LogUtils.log(TAG, "response.count ==>"
						+ response.getTotalCount());
				LogUtils.log(TAG, "response.count / PAGE_LIMT ==>"
						+ response.getTotalCount() / pageLimit);
				LogUtils.log(TAG, "response.count % PAGE_LIMT > 0 ? 1 : 0 ==>"
						+ (response.getTotalCount() % pageLimit > 0 ? 1 : 0));

				LogUtils.log(TAG, "pageCount ==>" + pageCount);

				listView.setVisibility(View.VISIBLE);
				noResultLayout.setVisibility(View.GONE);
				// The adapter is created once with the row layout for this tab; later first-page
				// loads only swap its data.
				if (adapter == null) {
					adapter = new CommonAdapter<Coupon>(context,
							response.getCoupons(), getItemLayoutId()) {
						@Override
						public void bindData(CommonViewHolder viewHolder,
								Object object) {
							Coupon item = (Coupon) object;
							bindCouponItem(viewHolder, item);
						}

						public void bindCouponItem(CommonViewHolder viewHolder,
								Coupon coupon) {
							bindCouponView(viewHolder, coupon);
						}
					};

					listView.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.setData(response.getCoupons());
				}

				updateLoadState(response.getCoupons().size());
			} else if (taskId == 265) {
				updateLoadState(0);
			} else {
				// Any code other than 258 or 265 on the first page, including 257 from a failed
				// fetch, shows the failure text in the empty-state layout.
				noResultLayout.setVisibility(View.VISIBLE);
				noResultText.setText("加载失败，请稍后重试");
				updateLoadState(0);
			}
		} else {

			if (taskId == 258) {
				ListCouponResponse response = (ListCouponResponse) result;
				// A later page is appended only when the server code is 0; otherwise nothing
				// changes and the pull modes stay as they were.
				if (response.getCode() == 0) {
					adapter.addData(response.getCoupons());
					updateLoadState(response.getCoupons().size());
				}
			} else {
				ToastUtils.showToast(context, "加载失败，请稍后重试");
				updateLoadState(0);
				if (taskId == 257) {// 失败的页可以再次上拉重试
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}
	}

	/**
	 * Runs the coupon request off the UI thread and reads the fragment's invokeFrom, couponState,
	 * page index and order fields directly.
	 */
	private class LoadCouponsTask extends BaseTask {

		public LoadCouponsTask(Context context, ITaskCallBack taskCallBack) {
			super(context, taskCallBack);
		}

		@Override
		protected ListCouponResponse doInBackground(Void... params) {
			return fetchCoupons(params);
		}

		protected ListCouponResponse fetchCoupons(Void... params) {
			ListCouponResponse response = null;
			BaseResponse baseResponse = null;
			try {

				// Order-creation mode asks which coupons apply to the goods in goodsJson; other
				// modes list coupons by state.
				if(CouponsManageActivity.INVOKE_FROM_CREATE_ORDER.equals(invokeFrom)) {
					baseResponse = NetworkInterface.getInstance(context)
							.getOrderCoupons(getPageIndex(), pageLimit, ifCartOrNot,
									goodsJson);
				} else {
					baseResponse = NetworkInterface.getInstance(context)
					.getCoupons(couponState, getPageIndex(), pageLimit);
				}
				
				response = new ListCouponResponse();
				response.setCode(baseResponse.getCode());
				response.setMessage(baseResponse.getMessage());

				// No data, no list key, or an empty list all end as code 265, leaving the coupons
				// list null.
				if (!TextUtils.isEmpty(baseResponse.getData())) {
					JSONObject jsonObj = new JSONObject(baseResponse.getData());
					// max_count becomes the total that onTaskResult turns into a page count; a
					// missing key gives 0.
					response.setTotalCount(jsonObj.optInt("max_count"));
					if (jsonObj != null && jsonObj.has("list")) {
						JSONArray jsonArr = jsonObj.optJSONArray("list");
						if (jsonArr != null && jsonArr.length() > 0) {
							List<Coupon> coupons = new ArrayList<Coupon>();
							for (int i = 0; i < jsonArr.length(); i++) {
								coupons.add(JsonMapperUtils.fromJson(jsonArr
										.optJSONObject(i).toString(),
										Coupon.class));
							}
							response.setCoupons(coupons);
							// Sets the inherited taskId to the code that onTaskResult branches on.
							taskId = 258;

						} else {
							taskId = 265;
						}
					} else {
						taskId = 265;
					}
				} else {
					taskId = 265;
				}
			} catch (Exception e) {
				// On any exception the returned response may be null or only partly filled, so
				// only code 257 is reliable here.
				taskId = 257;
				e.printStackTrace();
			}
			return response;
		}

	}

	/**
	 * Carries the server code and message plus the parsed total and list of one page.
	 */
	private class ListCouponResponse extends BaseResponse {
		private static final long serialVersionUID = 5431562417275069603L;
		public int totalCount;
		public List<Coupon> coupons;

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

		public List<Coupon> getCoupons() {
			return coupons;
		}

		public void setCoupons(List<Coupon> coupons) {
			this.coupons = coupons;
		}
	}
}
