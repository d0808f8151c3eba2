/*
 * Shows the goods of one category in a two-column paged grid, with tabs to sort by newest, sales
 * or price and a popup to narrow the list to a subcategory. Each sort-tab tap and each filter pick
 * runs reset and then loadCateGoods, which starts a LoadCateGoods task. The task's requestGoods
 * builds a ListCateGoodsRes from the server reply, and callback renders it: it replaces the
 * adapter for page 1 and appends for later pages. The paging counters, sort state and cateId are
 * shared by the handlers, the scroll listener, the task and callback.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.GoodsGridAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.GoodsInList;
import com.norvalia.youxuan.models.home.HomeGoodsCate;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ExpandDropdownView;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;
import com.norvalia.youxuan.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子类商品列表页面
 */
public class SubCategoryActivity extends BaseActivity implements ITaskCallBack {

	public static final String EXTRA_CATEGORY = "extra_data_category";
	/**
	 * Built once, on the first successful reply that carries subcategories. It stays null until
	 * then, so tapping the filter tab opens nothing before that.
	 */
	private PopupWindow filterPopup;
	private ExpandDropdownView filterDropdownView;
	private int screenWidth, screenHeight;
	private final String logTag = SubCategoryActivity.class.getSimpleName();
	@Bind(R.id.subcate_loading)
	LinearLayout mLoadingBar;
	// 商品列表
	@Bind(R.id.subcate_recyclerview)
	RecyclerView mSubCateRecyclerView;
	// tag按钮
	@Bind(R.id.subcate_sorttag_newest)
	CheckedTextView mNewestCheckedTextView;
	@Bind(R.id.subcate_sorttag_sales)
	CheckedTextView mSalesCheckedTextView;
	@Bind(R.id.subcate_sorttag_price)
	CheckedTextView mPriceCheckedTextView;
	@Bind(R.id.subcate_filter)
	CheckedTextView mFilterCheckedTextView;

	private final String newestSortKey = "news", salesSortKey = "hots",
			priceSortKey = "price";
	// 请求数据
	private int pageIndex = 1;
	/**
	 * loadedCount sums the goods received since the last reset, and maxCount is the server's
	 * total. Paging stops once loadedCount reaches maxCount.
	 */
	private int loadedCount = 0, maxCount = 0, pageSize = 10;
	/**
	 * cateId starts at 0, the same id given to the prepended "全部" entry. sortOrder is recomputed
	 * from the tabs before every request.
	 */
	private int sortOrder = 1, cateId = 0;
	// Raised on every reset so responses of an earlier query can be told apart.
	private int requestGeneration = 0;
	private String sortType = newestSortKey;
	private HomeGoodsCate category;
	private GridLayoutManager gridLayoutManager;
	private GoodsGridAdapter goodsAdapter;

	/**
	 * Reached through the wrapper in loadCateGoods once the generation check passes. Any code
	 * other than 258 is handled as a failure.
	 */
	@Override
	public void callback(int resultCode, Object result) {
		// 258: 任务成功
		if (resultCode == 258) {
			final ListCateGoodsRes goodsRes = (ListCateGoodsRes) result;
			if (goodsRes.getCate() != null) {
				titleTextView.setText(goodsRes.getCate().getName());
			}
			// The filter list is refreshed only when the reply has subcategories. A reply without
			// gc_info leaves the previous popup items in place.
			if (goodsRes.getCates() != null && goodsRes.getCates().size() > 0) {
				String[] items = new String[goodsRes.getCates().size()];
				int index = 0;
				for (Cate cate : goodsRes.getCates()) {
					items[index] = cate.getName();
					index++;
				}
				// The popup is a full-screen window with a translucent backdrop that holds the
				// dropdown at half the screen height; tapping the backdrop dismisses it.
				if (filterPopup == null) {
					LogUtils.debug(logTag, "初始化筛选下拉列表");
					filterDropdownView = new ExpandDropdownView(context, items,
							Gravity.CENTER);

					RelativeLayout container = new RelativeLayout(context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 2);
					container.addView(filterDropdownView, layoutParams);
					container.setBackgroundColor(Color
							.parseColor("#B0000000"));
					container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (filterPopup != null && filterPopup.isShowing()) {
								filterPopup.dismiss();
							}
						}
					});
					filterPopup = new PopupWindow(container,
							screenWidth,
							screenHeight);
					filterPopup.setAnimationStyle(R.style.PopupAnimationStyle);
					filterPopup.setFocusable(true);
					filterPopup.setOutsideTouchable(true);
					// However the popup closes, the filter tab is unchecked and greyed, so the tab
					// always matches the popup.
					filterPopup
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									mFilterCheckedTextView.setChecked(false);
									mFilterCheckedTextView
											.setTextColor(getResources()
													.getColor(R.color.yx_color_999));
								}
							});
				} else {
					filterDropdownView.setItemData(items);
				}
				// The listener is set again on every reply so that it captures the latest
				// goodsRes. Position 0 is the prepended "全部" entry with id 0, and position i is
				// gc_info entry i-1. The reset inside it discards pages still in flight for the
				// old subcategory.
				filterDropdownView
						.setOnSelectListener(new ExpandDropdownView.OnSelectListener() {

							@Override
							public void onItemSelected(int selectedItemPosition,
									String value) {
								Cate cate = goodsRes.getCates().get(
										selectedItemPosition);
								cateId = cate.getId();
								LogUtils.debug(logTag, "selected cate: " + value);
								mFilterCheckedTextView.setText(value);
								reset();
								// 重新请求相关栏目数据
								loadCateGoods();
								filterPopup.dismiss();
							}
						});
			}
			// Example with maxCount 25 and pageSize 10: pages bring 10, 10 and 5 goods, and
			// loadedCount goes 10, 20, 25. The next call to the scroll listener then shows TheEnd
			// instead of sending a request.
			maxCount = goodsRes.getMaxCount();
			loadedCount += (goodsRes.getGoods() != null ? goodsRes.getGoods().size() : 0);
			// Page 1 gets a new adapter, so goods from the previous query are dropped. Later pages
			// append and return the footer to Normal.
			if (getLoadDataIndex() == 1) {
				mLoadingBar.setVisibility(View.GONE);
				goodsAdapter = new GoodsGridAdapter(this.context);
				goodsAdapter.addGoods(goodsRes.getGoods());
				mSubCateRecyclerView
						.setAdapter(new HeaderAndFooterRecyclerViewAdapter(
								goodsAdapter));
			} else {
				goodsAdapter.addGoods(goodsRes.getGoods());
				RecyclerViewStateUtils.setFooterState(mSubCateRecyclerView,
						RecyclerViewLoadingFooter.State.Normal);
			}
		} else {
			// On failure the footer shows a network error, and tapping it runs retryListener.
			// pageIndex is left unchanged, so the same page is requested again.
			if (getLoadDataIndex() == 1) {
				mLoadingBar.setVisibility(View.GONE);
			}
			RecyclerViewStateUtils.updateFooter(this, mSubCateRecyclerView,
					pageSize, RecyclerViewLoadingFooter.State.NetWorkError,
					retryListener);
		}
	}

	// 加载商品和相关分类列表
	private class LoadCateGoods extends BaseTask<String, Void, Object> {
		public LoadCateGoods(Context context, ITaskCallBack callBack) {
			super(context, callBack);
		}

		@Override
		protected Object doInBackground(String[] params) {
			return requestGoods(params);
		}

		/**
		 * Sends the current sortType, the category gc id, cateId, sortOrder, the page and
		 * pageSize; params is not read. Reply code 0 counts as success, and the data string is
		 * then parsed for max_count, the category, its subcategories and the goods.
		 */
		protected ListCateGoodsRes requestGoods(String... params) {
			ListCateGoodsRes resultData = null;
			try {
				BaseResponse response = NetworkInterface.getInstance(mContext)
						.getCategoryList(sortType, category.getGc_id(),
								String.valueOf(cateId),
								String.valueOf(sortOrder),
								String.valueOf(getLoadDataIndex()),
								String.valueOf(pageSize));
				resultData = new ListCateGoodsRes();
				resultData.setCode(response.getCode());
				resultData.setMessage(response.getMessage());
				resultData.setData(response.getData());
				if (resultData.getCode() == 0) {
					JSONObject data = new JSONObject(resultData.getData());
					resultData.setMaxCount(data.optInt("max_count"));
					Cate cate = new Cate();
					cate.setId(data.optInt("gc_id"));
					cate.setName(data.optString("gc_name"));
					resultData.setCate(cate);
					if (data.has("gc_info")) {
						JSONArray dataArray = data.optJSONArray("gc_info");
						if (dataArray != null && dataArray.length() > 0) {
							List<Cate> list = new ArrayList<Cate>();
							// "全部" with id 0 is put first, so picking it sends cateId 0. The
							// server's subcategories follow in reply order.
							Cate dfCate = new Cate();
							dfCate.setName("全部");
							dfCate.setId(0);
							list.add(dfCate);
							for (int index = 0; index < dataArray.length(); index++) {
								Cate aCate = new Cate();
								aCate.setId(dataArray.optJSONObject(index).optInt(
										"gc_id"));
								aCate.setName(dataArray.optJSONObject(index)
										.optString("gc_name"));
								list.add(aCate);
							}
							resultData.setCates(list);
						}
					}
					if (data.has("data_list")) {
						JSONArray dataArray = data.optJSONArray("data_list");
						if (dataArray != null && dataArray.length() > 0) {
							List<GoodsInList> list = new ArrayList<GoodsInList>();
							for (int index = 0; index < dataArray.length(); index++) {
								list.add(JsonMapperUtils.fromJson(dataArray
										.optJSONObject(index).toString(),
										GoodsInList.class));
							}
							resultData.setGoods(list);
						}
					}
					// 258: 成功, 259: 失败, 257: 异常
					resultCode = 258;
				} else
					resultCode = 259;
			} catch (Exception e) {
				// Any exception thrown while requesting or parsing reports 257. resultData may
				// then be null or partly filled, and callback handles it as a failure.
				resultCode = 257;
				e.printStackTrace();
			}
			return resultData;
		}
	}

	private int getLoadDataIndex() {
		return pageIndex;
	}

	/**
	 * Returns paging to page 1 and raises requestGeneration, so callbacks from requests started
	 * before the reset are ignored.
	 */
	private synchronized void reset() {
		requestGeneration++;
		pageIndex = 1;
		loadedCount = 0;
		maxCount = 0;
	}

	private synchronized void increaseIndex() {
		pageIndex++;
	}

	/**
	 * The layout is inflated and the views are bound before anything reads them. Without a
	 * category extra, a toast is shown and the screen backs out, because every request reads
	 * category.
	 */
	@Override
	public void setupContentView() {
		setContentView(R.layout.activity_sub_category);
		ButterKnife.bind(this);
		try {
			category = (HomeGoodsCate) this.getIntent().getExtras()
					.getSerializable(EXTRA_CATEGORY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (category == null) {
			ToastUtils.showShort(context, "商品分类数据异常");
			onBackPressed();
		}
	}

	/**
	 * Sets up the two-column grid with 5dp spacing and the paging scroll listener, marks the
	 * newest tab as the first sort, and resets paging.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		mSubCateRecyclerView.addItemDecoration(new SpaceItemDecoration(
				SpaceItemDecoration.LayoutManagerType.GRID, CalculateUtils.dipToPx(context,5f)));
		gridLayoutManager = new GridLayoutManager(context, 2);
		mSubCateRecyclerView.setLayoutManager(gridLayoutManager);
		mSubCateRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
		mNewestCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_cherryred));
		reset();
	}

	@Override
	protected void initTitle() {
		titleTextView.setText(getString(R.string.app_name));

	}

	@Override
	public void loadData() {
		// 加载商品列表
		loadCateGoods();
	}

	// 加载商品列表
	private void loadCateGoods() {
		// Only a first-page load shows the loading bar; later pages use the footer.
		if (getLoadDataIndex() == 1) {
			mLoadingBar.setVisibility(View.VISIBLE);
		}
		// Newest always sends 1. Sales sends 1 when checked and 0 when not; price sends 0 when
		// checked and 1 when not. A first tap on price checks it, so it sends 0, and a second tap
		// sends 1.
		if (newestSortKey.equals(sortType)) {
			sortOrder = 1;
		} else if (salesSortKey.equals(sortType)) {
			sortOrder = mSalesCheckedTextView.isChecked() ? 1 : 0;
		} else if (priceSortKey.equals(sortType)) {
			sortOrder = mPriceCheckedTextView.isChecked() ? 0 : 1;
		}
		// The generation is captured now and compared when the result returns. A reset in between
		// makes the two differ, and the result is dropped.
		final int generation = requestGeneration;
		LoadCateGoods task = new LoadCateGoods(context, new ITaskCallBack() {
			@Override
			public void callback(int resultCode, Object result) {
				// Responses from a query replaced by a later sort or filter change are dropped.
				if (generation == requestGeneration) {
					SubCategoryActivity.this.callback(resultCode, result);
				}
			}
		});
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	/**
	 * Newest has no direction: the other two sort tabs are unchecked, disabled and greyed, and the
	 * list restarts from page 1.
	 */
	@OnClick(R.id.subcate_sorttag_newest_layout)
	void onNewestClicked() {
		sortType = newestSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_cherryred));
		mSalesCheckedTextView.setChecked(false);
		mSalesCheckedTextView.setEnabled(false);
		mSalesCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		mPriceCheckedTextView.setChecked(false);
		mPriceCheckedTextView.setEnabled(false);
		mPriceCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		reset();
		loadCateGoods();
	}

	/**
	 * Tapping sales again flips its checked state, and with it the order sent. Price is cleared,
	 * newest is greyed, and the list restarts from page 1.
	 */
	@OnClick(R.id.subcate_sorttag_sales_layout)
	void onSalesClicked() {
		sortType = salesSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		mPriceCheckedTextView.setChecked(false);
		mPriceCheckedTextView.setEnabled(false);
		mPriceCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		mSalesCheckedTextView.setEnabled(true);
		mSalesCheckedTextView.setChecked(!mSalesCheckedTextView.isChecked());
		mSalesCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_cherryred));
		reset();
		loadCateGoods();
	}

	/**
	 * Mirrors onSalesClicked for the price tab. A checked price tab maps to sortOrder 0, where a
	 * checked sales tab maps to 1.
	 */
	@OnClick(R.id.subcate_sorttag_price_layout)
	void onPriceClicked() {
		sortType = priceSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		mSalesCheckedTextView.setChecked(false);
		mSalesCheckedTextView.setEnabled(false);
		mSalesCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_999));
		mPriceCheckedTextView.setEnabled(true);
		mPriceCheckedTextView.setChecked(!mPriceCheckedTextView.isChecked());
		mPriceCheckedTextView.setTextColor(getResources().getColor(
				R.color.yx_color_cherryred));
		reset();
		loadCateGoods();
	}

	/**
	 * Toggles the tab and opens or closes the popup to match. Before the popup exists the tab
	 * still changes colour, but nothing opens.
	 */
	@OnClick(R.id.subcate_filter_layout)
	void onFilterClicked() {
		mFilterCheckedTextView.setChecked(!mFilterCheckedTextView.isChecked());
		if (mFilterCheckedTextView.isChecked()) {
			mFilterCheckedTextView.setTextColor(getResources().getColor(
					R.color.yx_color_cherryred));
			// 显示筛选列表
			if (filterPopup != null) {
				filterPopup.showAsDropDown(mFilterCheckedTextView);
			}
		} else {
			mFilterCheckedTextView.setTextColor(getResources().getColor(
					R.color.yx_color_999));
			// 关闭筛选列表
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.dismiss();
			}
		}
	}

	/**
	 * A request already loading is left alone. Otherwise the listener asks for the next page, asks
	 * again for a failed page, or marks the end once loadedCount has reached maxCount.
	 */
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			if (RecyclerViewStateUtils.getFooterState(mSubCateRecyclerView) == RecyclerViewLoadingFooter.State.Loading) {
				LogUtils.debug(logTag, "the state is Loading, just wait..");
				return;
			}

			if (loadedCount < maxCount) {
				// After a failed page the same page is requested again.
				boolean retryFailed = RecyclerViewStateUtils.getFooterState(mSubCateRecyclerView) == RecyclerViewLoadingFooter.State.NetWorkError;
				// loading more
				RecyclerViewStateUtils.updateFooter(SubCategoryActivity.this, mSubCateRecyclerView,
						pageSize, RecyclerViewLoadingFooter.State.Loading, null);
				if (!retryFailed) {
					increaseIndex();
				}
				loadCateGoods();
			} else {
				// the end
				RecyclerViewStateUtils.updateFooter(SubCategoryActivity.this, mSubCateRecyclerView,
						pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
			}
		}
	};

	/**
	 * Retries the failed page without calling reset or increaseIndex, so pageIndex and loadedCount
	 * stay where the failure left them.
	 */
	private View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// 重试时不要复位
			RecyclerViewStateUtils.updateFooter(SubCategoryActivity.this, mSubCateRecyclerView,
					pageSize, RecyclerViewLoadingFooter.State.Loading, null);
			loadCateGoods();
		}
	};

	/**
	 * Its maxCount shadows the activity's field of the same name; callback copies the value
	 * across.
	 */
	private class ListCateGoodsRes extends BaseResponse {
		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		public Cate getCate() {
			return cate;
		}

		public void setCate(Cate cate) {
			this.cate = cate;
		}

		public List<Cate> getCates() {
			return cates;
		}

		public void setCates(List<Cate> cates) {
			this.cates = cates;
		}

		public List<GoodsInList> getGoods() {
			return goods;
		}

		public void setGoods(List<GoodsInList> goods) {
			this.goods = goods;
		}

		private int maxCount;
		private Cate cate;
		private List<Cate> cates;
		private List<GoodsInList> goods;
	}

	/**
	 * Holds a subcategory shown in the filter popup. It also holds the reply's own category, whose
	 * name becomes the title.
	 */
	private class Cate {
		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		private int id;
		private String name;
	}
}
