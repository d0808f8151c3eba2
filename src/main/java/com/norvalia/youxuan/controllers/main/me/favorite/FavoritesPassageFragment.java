/*
 * Shows the user's favorite passages as a paged list inside a pull-to-refresh RecyclerView,
 * fetching ten items per page through an inner background task. Each result is parsed in the task
 * callback: a page-1 result builds a new adapter, and a later page is appended to the existing
 * one. The fields page, loadedCount and totalCount are shared by reload, the scroll listener and
 * the callback, and their comparison decides whether another page is requested. reload also
 * re-registers a local broadcast receiver that removes a single feed from the adapter, and
 * onDestroy unregisters it.
 */
package com.norvalia.youxuan.controllers.main.me.favorite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.FavoritePassageAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesPassageFragment extends Fragment {

	public static final String TAG = FavoritesPassageFragment.class
			.getSimpleName();

	/**
	 * Assigned from the hosting activity in onActivityCreated, and cast to Activity whenever the
	 * list footer is updated.
	 */
	private Context context;
	private RelativeLayout noResultView;
	private TextView noResultText;
	private LinearLayout loadingView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private FavoritePassageAdapter adapter;
	private FavoritesPsgItemUpdateReceiver updateReceiver;

	/**
	 * One-based page number sent with each request; nextPage advances it and resetPaging returns
	 * it to 1.
	 */
	private int page = 1;
	/**
	 * Running total of passages received since the last reset, compared against totalCount to
	 * decide whether scrolling loads another page.
	 */
	private int loadedCount = 0;
	private int totalCount = 0;
	/**
	 * Sent as the first task parameter and also passed to the footer helper.
	 */
	private final int pageSize = 10;
	/**
	 * Wraps the passage adapter so the loading footer can be shown, and is rebuilt on every page-1
	 * result.
	 */
	private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;

	/**
	 * Action the update receiver listens for; the intent carries the DiscoveryFeed to remove under
	 * EXTRA_UPDATE_DATA.
	 */
	public static final String ACTION_UPDATE = "action_favorites_psg_update";
	public static final String EXTRA_UPDATE_DATA = "extra_favorite_psg_update_data";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorites_passage, null);
		initViews(view);
		return view;
	}

	public void initViews(View view) {
		noResultView = (RelativeLayout) view
				.findViewById(R.id.my_favorites_no_result);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.my_favoritespsg_swiperefreshlayout);
		recyclerView = (RecyclerView) view
				.findViewById(R.id.my_favoritespsg_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		noResultText = (TextView) view
				.findViewById(R.id.search_result_no_result_text);

		DividerItemDecoration divider = new DividerItemDecoration(context,
				1, "#e5e5e5");
		divider.setmItemSize(30);

		loadingView = (LinearLayout) view
				.findViewById(R.id.favorites_psg_loading);
		recyclerView.addItemDecoration(divider);
		// The scroll listener both requests the next page at the bottom and enables
		// pull-to-refresh only when the list is at its top.
		recyclerView.addOnScrollListener(scrollListener);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reload();
			}
		});
	}

	/**
	 * Unregisters the receiver that reload registered and clears Glide's in-memory cache.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		loadingView.removeAllViews();
		Glide.get(context).clearMemory();
		LocalBroadcastManager
				.getInstance(context).unregisterReceiver(updateReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before reload, because fetchPassages and the receiver registration both use
		// it.
		context = this.getActivity();
		reload();
	}

	/**
	 * Shared by pull-to-refresh and by the delete callback once the list is empty; any previous
	 * receiver is unregistered first so repeated reloads never stack registrations.
	 */
	public void reload() {
		resetPaging();
		fetchPassages();

		// init broadcast
		if (updateReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					updateReceiver);
		}
		updateReceiver = new FavoritesPsgItemUpdateReceiver();
		IntentFilter updateFilter = new IntentFilter(ACTION_UPDATE);
		LocalBroadcastManager.getInstance(context).registerReceiver(
				updateReceiver, updateFilter);
	}

	private synchronized void resetPaging() {
		this.page = 1;
		this.loadedCount = 0;
		this.totalCount = 0;
	}

	/**
	 * Called by the scroll listener just before fetchPassages, so the new request carries the
	 * advanced page number.
	 */
	private synchronized void nextPage() {
		this.page = page + 1;
	}

	private int getPage() {
		return this.page;
	}

	/**
	 * 异步网络获取文章列表
	 */
	public void fetchPassages() {

		// Shown before the connectivity check; both branches hide it again.
		loadingView.setVisibility(View.VISIBLE);
		if (NetworkUtils.isNetworkConnected(context)) {

			noResultText.setText(getString(R.string.my_favorites_no_result));
			noResultView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);

			// request http & handle response data
			final int requestPage = getPage();
			new FavoritePasTask(context, new ITaskCallBack() {

				@Override
				public void callback(int resultCode, Object obj) {
					// A result for a page other than the current one belongs to an earlier request.
					if (requestPage != getPage()) {
						return;
					}

					loadingView.setVisibility(View.GONE);
					// 停止刷新
					if (getPage() == 1) {
						refreshLayout.setRefreshing(false);
					}

					// The task maps the response to 258 when the server code is 0, 259 for any
					// other code and 257 when the request throws. Only 258 is parsed; every other
					// result shows the offline view on page 1 and the retry footer.
					if (resultCode == 258) {
						// Stays null if the response data is not valid JSON; if max_count is
						// missing, the holder exists but its passages stay null, and both cases
						// are treated as no data below.
						ListFavoritePsg favoritePsg = null;
						try {
							BaseResponse response = (BaseResponse) obj;
							JSONObject jo = new JSONObject(response.getData());

							favoritePsg = new ListFavoritePsg();
							favoritePsg.setMaxCount(jo.getInt("max_count"));

							// 解析数据
							JSONArray ja = jo.optJSONArray("data_list");
							// 解析出所有的数据
							if (ja != null && ja.length() > 0) {
								List<DiscoveryFeed> psgs = new ArrayList<DiscoveryFeed>();
								DiscoveryFeed feed;
								for (int i = 0; i < ja.length(); i++) {
									feed = JsonMapperUtils.fromJson(
											ja.optJSONObject(i).toString(),
											DiscoveryFeed.class);
									// 添加至集合
									psgs.add(feed);
								}
								favoritePsg.setPassages(psgs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 解析后的数据
						if (favoritePsg == null || favoritePsg.getPassages() == null) {

							if (getPage() == 1) {// 无数据
								LogUtils.debug(TAG, "暂无收藏记录");
								noResultView.setVisibility(View.VISIBLE);
								refreshLayout.setVisibility(View.GONE);
							} else {// 没有更多数据
								RecyclerViewStateUtils.updateFooter(
										(Activity) context, recyclerView,
										pageSize, RecyclerViewLoadingFooter.State.TheEnd,
										retryListener);
							}
						} else {
							// 数据
							totalCount = favoritePsg.getMaxCount();
							loadedCount += favoritePsg.getPassages().size();

							if (getPage() == 1) {
								// 首页
								// 有数据
								noResultView.setVisibility(View.GONE);

								LogUtils.debug(TAG, "initialize, attach adapter to RecyclerView");
								// A fresh adapter replaces any previous list, which is how a
								// reload discards old rows.
								adapter = new FavoritePassageAdapter(
										context,
										new FavoritePassageAdapter.OnFavoritePsgDelListener() {
											@Override
											public void onFeedDeleted(
													DiscoveryFeed delFeed,
													int itemCount) {
												try {
													LogUtils.debug(TAG, "删除删除:"
															+ delFeed.getTweet_title());
													// When the adapter reports no rows left after a
													// deletion, page 1 is fetched again so the empty
													// view can appear.
													if (itemCount <= 0) {
														reload();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
								headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(
										adapter);
								recyclerView.setAdapter(headerFooterAdapter);
								adapter.appendFeeds(favoritePsg.getPassages());
							} else {
								// 非首页，加载更多
								adapter.addMoreFeeds(favoritePsg.getPassages());
								// Returning the footer to Normal lets the next bottom scroll pass
								// the Loading guard.
								RecyclerViewStateUtils.setFooterState(
										recyclerView, RecyclerViewLoadingFooter.State.Normal);
							}
						}
					} else {
						// 停止刷新
						refreshLayout.setRefreshing(false);

						if (getPage() == 1) {
							noResultView.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							noResultText
									.setText(getString(R.string.cart_no_result_offline));
						}
						ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔");
						// The retry footer is shown on every page, including page 1, where the
						// offline view already covers the list.
						RecyclerViewStateUtils.updateFooter(
								(Activity) context, recyclerView, pageSize,
								RecyclerViewLoadingFooter.State.NetWorkError, retryListener);
					}
				}
			}).execute(pageSize, getPage());
		} else {
			// No request is made here and paging is left unchanged.
			noResultView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			noResultText.setText(getString(R.string.cart_no_result_offline));
			ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔");
		}
	}

	/**
	 * Parsed form of one page; passages stays null when the server returned no entries.
	 */
	public class ListFavoritePsg implements Serializable {

		public int maxCount;

		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		public List<DiscoveryFeed> getPassages() {
			return passages;
		}

		public void setPassages(List<DiscoveryFeed> passages) {
			this.passages = passages;
		}

		public List<DiscoveryFeed> passages;

	}

	public class FavoritePasTask extends BaseTask {

		public final String tag = FavoritePasTask.class.getSimpleName();
		private BaseResponse response;

		public FavoritePasTask(Context context) {
			super(context);
		}

		public FavoritePasTask(Context context, ITaskCallBack callback) {
			super(context, callback);
		}

		public FavoritePasTask(Context context, ITaskCallBack callback,
				boolean showProgress, String progressMsg) {
			super(context, callback, showProgress, progressMsg);
		}

		/**
		 * params[0] is the page size and params[1] the page number, both sent as strings; on an
		 * exception the response field is still null on a new task, so the callback gets null
		 * together with 257.
		 */
		protected BaseResponse requestPassages(Object... params) {
			try {
				response = NetworkInterface.getInstance(mContext).getFavoritesTweets(
						String.valueOf(params[0]), String.valueOf(params[1]));
				if (response.getCode() == 0) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
				e.printStackTrace();
			}
			return response;
		}

		protected void handleResult(BaseResponse result) {
			// super here is BaseTask's onPostExecute, so this does not loop back into the override
			// below.
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestPassages(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseResponse) result);
		}

	}

	private class FavoritesPsgItemUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// Any exception is caught, including the NullPointerException raised when no
				// page-1 result has created the adapter yet.
				DiscoveryFeed feed = (DiscoveryFeed) intent
						.getSerializableExtra(EXTRA_UPDATE_DATA);
				adapter.removeFeed(feed);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 滚动底部自动加载
	private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);

			// Stops a second fetch from starting while a page is still loading.
			if (RecyclerViewStateUtils.getFooterState(recyclerView) == RecyclerViewLoadingFooter.State.Loading) {
				LogUtils.debug(TAG, "the state is Loading, just wait..");
				return;
			}

			// E.g. loadedCount 10 and totalCount 23 request page 2, while 23 of 23 shows the end
			// footer instead.
			if (loadedCount < totalCount) {
				// loading more
				RecyclerViewStateUtils.updateFooter(
						(Activity) context, recyclerView, pageSize,
						RecyclerViewLoadingFooter.State.Loading, null);
				nextPage();
				fetchPassages();
			} else {
				// the end
				RecyclerViewStateUtils.updateFooter(
						(Activity) context, recyclerView, pageSize,
						RecyclerViewLoadingFooter.State.TheEnd, null);
			}

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// The top of the first attached child is 0 or more only when that row is fully
			// visible, and only then may a swipe start a refresh.
			int topRowVerticalPosition = (recyclerView == null || recyclerView
					.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0)
					.getTop();
			boolean enable = (topRowVerticalPosition >= 0) ? true : false;
			refreshLayout.setEnabled(enable);
		}
	};

	// 重新加载
	private View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The page number was advanced before the failed request and is not rolled back, so
			// the retry requests that same page again.
			RecyclerViewStateUtils.updateFooter(
					(Activity) context, recyclerView, pageSize,
					RecyclerViewLoadingFooter.State.Loading, null);
			fetchPassages();
		}
	};

}
