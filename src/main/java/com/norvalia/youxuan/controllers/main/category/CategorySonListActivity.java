/*
 * Shows a two-column, paged grid of goods for one category source, with three sort tabs, a share
 * button and a back-to-top button. initData reads the source id and state from the intent and
 * starts the first load. Each load goes through loadGoods, which works out sortOrder, and then
 * requestCateGoods, which runs LoadCateGoods on a background executor and handles the result in a
 * callback. Sort clicks call resetPaging before loading. resetPaging bumps loadSerial so callbacks
 * from earlier requests are dropped. Scrolling near the end raises the page number and appends the
 * next page until loadedCount reaches the server's max count.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CateGoodsGridAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.GoodsInList;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter.State;
import com.norvalia.youxuan.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 *  商品子分类列表页
 */
public class CategorySonListActivity extends BaseActivity {
	/**
	 * title文字
	 */
	public static final String extraTitleName="extra_tile_name";
	/**
	 * 来源ID
	 */
	public static final String extraSourceId="extra_source_id";
	/**
	 * 来源类型
	 */
	public static final String extraTitleSourceState="extra_title_source_state";

	private final String logTag = CategorySonListActivity.class.getSimpleName();
	
	/**
	 * These keys are sent to the server as the sort type, and loadGoods compares sortType against
	 * them to choose sortOrder.
	 */
	private final String newestSortKey = "news";//最新
	
	private final String salesSortKey = "hots";//销量
	private final String priceSortKey = "price"; //价格

	/**
	 * Pages are 1-based. Page 1 shows the full-screen loading bar and builds a new adapter, and
	 * any later page appends to the existing one.
	 */
	private int pageIndex = 1;
	
	/**
	 * loadedCount sums the goods received since the last reset, and totalCount is the server's
	 * max_count. The scroll listener only asks for more while loadedCount is below totalCount.
	 */
	private int loadedCount = 0;
	
	private int totalCount = 0;
	
	private int pageSize = 10;
	
	/**
	 * The value is sent as a string in the request. loadGoods sets it from the sort tab and the
	 * checked state of that tab.
	 */
	private int sortOrder = 1;
	
	/**
	 * The sum of vertical scroll deltas since the last reset or jump to top, used only to decide
	 * whether the top button is visible.
	 */
	private int scrollOffset = 0;
	
	private int reservedCounter = 0;
	
	/**
	 * Generation counter for requests. Each request captures the current value, and its callback
	 * is ignored if a reset has happened since.
	 */
	private int loadSerial = 0;
	
	private int screenWidth;
	private int screenHeight;
	
	private String sortType = newestSortKey;
	
	private String sourceId = "";
	private String sourceState = "";
	
	private ShareModel shareModel=new ShareModel();
	
	private PopupWindow popupWindow;
	private ImageButton imageButton;
	@Bind(R.id.subcate_loading)
	LinearLayout mLoadingBar;
	
	@Bind(R.id.subcate_recyclerview)
	RecyclerView mSubCateRecyclerView;
	
	@Bind(R.id.subcate_sorttag_newest)
	CheckedTextView mNewestCheckedTextView;
	
	@Bind(R.id.subcate_sorttag_sales)
	CheckedTextView mSalesCheckedTextView;
	
	@Bind(R.id.subcate_sorttag_price)
	CheckedTextView mPriceCheckedTextView;
	
	@Bind(R.id.subcate_no_result)
	LinearLayout mNoResultView;
	
	@OnClick(R.id.main_topbar_share)
	void onShareClicked(){
		// Sharing is offered only after a page-1 response has filled in a non-empty URL.
		if(!TextUtils.isEmpty(shareModel.getUrl())){
			ShareHelper.getInstance().showShareDialog(mContext, shareModel);
		}

	}

	@Bind(R.id.go_to_top)
	ImageButton mToTopbutton;
	
	@Bind(R.id.main_topbar_share)
	LinearLayout mShareLayout;
	
	@OnClick(R.id.go_to_top)
	void onTopButtonClicked(){
		// The offset is reset together with the scroll, because onScrolled only adds deltas and
		// would otherwise keep the button visible.
		if (null != mSubCateRecyclerView) {  
			mSubCateRecyclerView.scrollToPosition(0);
		} 
		scrollOffset = 0;
		mToTopbutton.setVisibility(View.INVISIBLE);
	}
	/**
	 * 最新排序点击事件
	 */
	@OnClick(R.id.subcate_sorttag_newest_layout)
	void onNewestClicked(){
		// Newest has no direction, so its label is only recolored while the other two tabs are
		// unchecked and disabled. This resets their toggle state for the next time they are
		// chosen.
		sortType = newestSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
		mSalesCheckedTextView.setChecked(false);
		mSalesCheckedTextView.setEnabled(false);
		mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		mPriceCheckedTextView.setChecked(false);
		mPriceCheckedTextView.setEnabled(false);
		mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		resetPaging();
		loadGoods();
	}
	/**
	 * 销量排序点击事件
	 */
	@OnClick(R.id.subcate_sorttag_sales_layout)
	void onSalesClicked(){
		sortType = salesSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		mPriceCheckedTextView.setChecked(false);
		mPriceCheckedTextView.setEnabled(false);
		mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		mSalesCheckedTextView.setEnabled(true);
		// Each click on the already active sales tab flips its checked state. loadGoods maps
		// checked to sortOrder 1 and unchecked to 0, so the first click from unchecked gives 1,
		// and a second click gives 0.
		mSalesCheckedTextView.setChecked(!mSalesCheckedTextView.isChecked());
		mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
		resetPaging();
		loadGoods();
	}
	/**
	 * 价格排序点击事件
	 */
	@OnClick(R.id.subcate_sorttag_price_layout)
	void onPriceClicked(){
		sortType = priceSortKey;
		mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		mSalesCheckedTextView.setChecked(false);
		mSalesCheckedTextView.setEnabled(false);
		mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
		mPriceCheckedTextView.setEnabled(true);
		// The price toggle is mapped the other way round: checked gives sortOrder 0 and unchecked
		// gives 1.
		mPriceCheckedTextView.setChecked(!mPriceCheckedTextView.isChecked());
		mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
		resetPaging();
		loadGoods();
	}
	
	private CateGoodsGridAdapter goodsAdapter;
	private GridLayoutManager gridLayoutManager;
	
	/**
	 * 加载更多监听
	 */
	private EndlessRecyclerOnScrollListener endlessScrollListener = new EndlessRecyclerOnScrollListener(){
		@Override
		public void onLoadNextPage(View currentView){
			super.onLoadNextPage(currentView);
			// While the footer shows Loading or NetWorkError, no new page is requested, so an
			// error is only left through the retry listener.
			if(RecyclerViewStateUtils.getFooterState(mSubCateRecyclerView)==State.Loading){
				LogUtils.debug(logTag, "the state is Loading, just wait..");
			}else if(RecyclerViewStateUtils.getFooterState(mSubCateRecyclerView)==State.NetWorkError){
				LogUtils.debug(logTag, "the state is NetWorkError, wait for retry..");
			}else if(loadedCount<totalCount){
				RecyclerViewStateUtils.updateFooter(CategorySonListActivity.this, 
						mSubCateRecyclerView, pageSize, State.Loading,null);
				// The page number must rise before loadGoods, because loadGoods passes
				// getPageIndex to the request.
				increasePage();
				loadGoods();
			}else{
				RecyclerViewStateUtils.updateFooter(CategorySonListActivity.this, 
						mSubCateRecyclerView, pageSize, State.TheEnd,null);
			}
		}
	};
	/**
	 * 重试监听
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener(){
			// Retry reloads the current page without raising the page number, so a failed page 3
			// is requested again as page 3.
			@Override
			public void onClick(View v) {
				RecyclerViewStateUtils.updateFooter(CategorySonListActivity.this, 
						mSubCateRecyclerView, pageSize, State.Loading,null);
				loadGoods();
			}
	};
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_category_son_list);
		ButterKnife.bind(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Adds 5dp spacing to the two-column grid, with dp converted to pixels for the current
		// screen density.
		mSubCateRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.LayoutManagerType.GRID,
				CalculateUtils.dipToPx(mContext, 5.0F)));
		
		gridLayoutManager = new GridLayoutManager(mContext,2);
		
		mSubCateRecyclerView.setLayoutManager(gridLayoutManager);
		mSubCateRecyclerView.addOnScrollListener(endlessScrollListener);
		mSubCateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The check uses the offset before this scroll step's dy is added. On a 1920 px
				// high screen, the button appears once the sum reaches 3840.
				if(scrollOffset>=PhoneUtils.getScreenHeight(mContext)*2){
					mToTopbutton.setVisibility(View.VISIBLE);
				}else{
					mToTopbutton.setVisibility(View.INVISIBLE);
				}
				scrollOffset+=dy;
			}
		});
		mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
		mToTopbutton.setVisibility(View.INVISIBLE);
		mShareLayout.setVisibility(View.INVISIBLE);
		resetPaging();
	}

	@Override
	protected void initTitle() {
		// The title falls back to the app name when no title extra was passed.
		if(getIntent().hasExtra(extraTitleName)) mTitleView.setText(getIntent().getExtras().getString(extraTitleName));
		else mTitleView.setText(getString(R.string.app_name));
	}
	

	@Override
	public void initData() {
		// Both extras are required. If either is missing, the screen closes before any request is
		// made.
		if(getIntent().hasExtra(extraSourceId)){
			sourceId=getIntent().getExtras().getString(extraSourceId);
		}else{
			ToastUtils.showShort(mContext, "商品分类数据异常");
			// onBackPressed does not end this method, so return here.
			onBackPressed();
			return;
		}
		if(getIntent().hasExtra(extraTitleSourceState)){
			sourceState=getIntent().getExtras().getString(extraTitleSourceState);
		}else{
			ToastUtils.showShort(mContext, "商品分类数据异常");
			onBackPressed();
			return;
		}
		loadGoods();
	}
	/**
	 * 查询数据请求
	 */
	private void loadGoods() {
		// Only the first page shows the full-screen loading bar, and later pages rely on the list
		// footer.
		if(getPageIndex()==1){
			mLoadingBar.setVisibility(View.VISIBLE);
		}
		// If sortType matches none of the keys, sortOrder keeps its previous value.
		if (newestSortKey.equals(sortType)) {
			sortOrder = 1;
		} else if (salesSortKey.equals(sortType)) {
			sortOrder = mSalesCheckedTextView.isChecked() ? 1 : 0;
		} else if (priceSortKey.equals(sortType)) {
			sortOrder = mPriceCheckedTextView.isChecked() ? 0 : 1;
		}
		requestCateGoods();
	}
	/**
	 * 网络访问
	 */
	private void requestCateGoods() {
		// requestSerial captures loadSerial as it stands now. If the user switches sort before the
		// response arrives, resetPaging has raised loadSerial, and the stale result is dropped
		// instead of mixing into the new list.
		final int requestSerial = loadSerial;
		// The six params are read on the UI thread now, in the order requestGoods passes them on:
		// source id, source state, sort order, sort type, page size and page index.
		new LoadCateGoods(mContext, new ITaskCallBack() {
			@Override
			public void callback(int taskId, Object obj) {
				if(requestSerial!=loadSerial){
					return;
				}
				// Only task id 258 is handled as success. Any other id goes to the error path.
				if(taskId==258){
					ListCateGoodsRes res = (ListCateGoodsRes) obj;
					// A null list means data_list was absent or empty, and that shows the
					// no-result view on whatever page this is.
					if(null==res.getGoodsList()){
						mNoResultView.setVisibility(View.VISIBLE);
					}else{
						mNoResultView.setVisibility(View.GONE);
					}
					totalCount = res.getMaxCount();
					// A missing list counts as zero goods. For example, max_count 25 with pages of
					// 10 stops after the third page brings loadedCount to 25.
					loadedCount += res.getGoodsList()!=null?res.getGoodsList().size():0;
					// Page 1 replaces the whole list. It also fills in the share data, which turns
					// on the share button.
					if(getPageIndex() ==1){
						shareModel.setTitle(res.getShareDesc());
						shareModel.setDesc(res.getShareImg());
						shareModel.setImgUrl(res.getShareTitle());
						shareModel.setUrl(res.getShareUrl());
						shareModel.setShare_type(11);
						shareModel.setShare_id(res.getShareId());
						mLoadingBar.setVisibility(View.GONE);
						mShareLayout.setVisibility(View.VISIBLE);
						// A fresh adapter, wrapped for header and footer support, drops any goods
						// from a previous sort order.
						goodsAdapter = new CateGoodsGridAdapter(mContext);
						goodsAdapter.setGoods(res.getGoodsList());
						HeaderAndFooterRecyclerViewAdapter headAndFootwrapper = new HeaderAndFooterRecyclerViewAdapter(goodsAdapter);
						mSubCateRecyclerView.setAdapter(headAndFootwrapper);
					}else {
						goodsAdapter.addGoods(res.getGoodsList());
						RecyclerViewStateUtils.setFooterState(mSubCateRecyclerView, State.Normal);
					}
				}else{
					// A page-1 failure leaves no list to show, so the no-result view replaces the
					// loading bar.
					if(getPageIndex() ==1){
						mNoResultView.setVisibility(View.VISIBLE);
						mLoadingBar.setVisibility(View.GONE);
					}
					// The footer switches to the error state with the retry listener attached.
					RecyclerViewStateUtils.updateFooter(CategorySonListActivity.this, 
							mSubCateRecyclerView, pageSize, State.NetWorkError, retryClickListener);
				}
				
			}
		}).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{sourceId, sourceState,
				String.valueOf(sortOrder), sortType, String.valueOf(pageSize), String.valueOf(getPageIndex())});
	}
	
	/**
	 * 增加页码
	 */
	private synchronized void increasePage() {
		// Called only from the scroll listener, just before loadGoods.
		pageIndex++;
	}

	private int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 重置所有的计算参数
	 */
	private synchronized void resetPaging() {
		// The four counters go back to their start values, and loadSerial is incremented so that
		// in-flight callbacks are ignored.
		pageIndex = 1;
		loadedCount = 0;
		totalCount = 0;
		scrollOffset = 0;
		loadSerial++;
	}
	
	/**
	 * The fields sortOrder, sortType, sourceId and the page index are read on the UI thread
	 * when the request is started and passed in as params.
	 */
	private class LoadCateGoods extends BaseTask<String, Void, Object>{

		public LoadCateGoods(Context context, ITaskCallBack callback) {
			super(context, callback);
		}
		
		/**
		 * Wraps the raw response in a ListCateGoodsRes and parses its data as JSON only when the
		 * code is 0. The result code is 258 for code 0, 259 for any other code and 257 for any
		 * exception. After an exception, res may be null or only partly filled.
		 */
		protected ListCateGoodsRes requestGoods(String... params) {
			ListCateGoodsRes res = null;
			try {
				BaseResponse response = NetworkInterface.getInstance(mContext).
						getFrontCateList(params[0], params[1], params[2], params[3], params[4], params[5]);
				res = new ListCateGoodsRes();
				res.setCode(response.getCode());
				res.setMessage(response.getMessage());
				res.setData(response.getData());
				// Missing numeric keys read as 0 and missing string keys as empty strings through
				// the opt getters.
				if(res.getCode() ==0){
					JSONObject lenObj=new JSONObject(res.getData());
					res.setMaxCount(lenObj.optInt("max_count"));
					res.setShareUrl(lenObj.optString("share_url"));
					res.setShareImg(lenObj.optString("share_desc"));
					res.setShareTitle(lenObj.optString("share_img"));
					res.setShareDesc(lenObj.optString("share_title"));
					res.setShareId(lenObj.optInt("share_id"));
					if(lenObj.has("data_list")){
						JSONArray jsonArray = lenObj.optJSONArray("data_list");
						// An empty data_list leaves goodsList null rather than empty, which the
						// callback shows as no result.
						if(jsonArray!=null && jsonArray.length()>0){
							List<GoodsInList> goodsInLists = new ArrayList<GoodsInList>();
							for (int i = 0; i < jsonArray.length(); i++) {
								GoodsInList goodsInList = JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), GoodsInList.class);
								goodsInLists.add(goodsInList);
							}
							res.setGoodsList(goodsInLists);
						}
					}
					resultCode = 258;
				}else{
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected Object doInBackground(String... params) {
			return requestGoods(params);
		}
	}
	
	
	/**
	 * Response holder filled by requestGoods with the paging total, the share fields and the
	 * parsed goods page, then read by the callback on the UI thread.
	 */
	private class ListCateGoodsRes extends BaseResponse {
		
		private int maxCount;
		
		private String shareUrl;
		
		private String shareDesc;
		
		private String shareImg;
		
		private int shareId;
		
		private String shareTitle;
		
		private List<GoodsInList> goodsList;
		
		public int getShareId() {
			return shareId;
		}

		public void setShareId(int shareId) {
			this.shareId = shareId;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public void setShareDesc(String shareDesc) {
			this.shareDesc = shareDesc;
		}

		public String getShareImg() {
			return shareImg;
		}

		public void setShareImg(String shareImg) {
			this.shareImg = shareImg;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		/**
		 * The list is null when the response had no goods, and callers check for that before using
		 * its size.
		 */
		public List<GoodsInList> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<GoodsInList> goodsList) {
			this.goodsList = goodsList;
		}
		
		
	}
	
}
