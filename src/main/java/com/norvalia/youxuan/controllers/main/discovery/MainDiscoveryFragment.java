/*
 * Shows a paged list of discovery feeds with pull-to-refresh, load-more on scroll and retry
 * buttons. lazyLoad resets paging to page 1 and starts LoadDiscoveryFeedsTask, which fetches one
 * page off the main thread and parses it into a ListDiscoveryFeed with a result code. callback
 * then builds a fresh adapter for page 1 or appends to the existing one. The scroll listener asks
 * for further pages while loadedCount is below maxCount. page, loadedCount and maxCount are shared
 * between these paths, and page is read on the task's thread. Local broadcasts replace a single
 * feed item, or force a reload from page 1 on login or logout.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.DiscoveryFeedsAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BasePagerFragment;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * main activity fragment - 发现页面
 *
 */
public class MainDiscoveryFragment extends BasePagerFragment implements ITaskCallBack {

    /**
     * All five views are filled by ButterKnife.bind in initViews and are nulled again in
     * onDestroyView.
     */
    @Bind(R.id.main_discovery_loading)
    LinearLayout mLoadingLayout;

    @Bind(R.id.discovery_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.discovery_recyclerview)
    RecyclerView mDiscoveryRecyclerView;
    @Bind(R.id.discovery_no_result_layout)
    LinearLayout mNoResultLayout;
    @Bind(R.id.discovery_no_result_operation)
    Button mNoResultOperation;

    /**
     * Stays null until a first page with results reaches callback, because that is the only place
     * it is created.
     */
    private DiscoveryFeedsAdapter feedsAdapter;
    private DiscoveryItemUpdateReceiver itemUpdateReceiver;    // 发现页列表项数据更新广播接受者

    private final String logTag = MainDiscoveryFragment.class.getSimpleName();
    /**
     * page is the 1-based page the next task will request, loadedCount counts feeds received since
     * the last reset, and maxCount is the server's total. With pageSize 30 and maxCount 75,
     * loadedCount goes 30, 60, 75, and at 75 scrolling shows TheEnd instead of loading again.
     */
    private int page = 1;
    private int loadedCount = 0;
    private int maxCount = 0;
    private int pageSize = 30;
    public static final String ACTION_DISCOVERY_UPDATE = "action_discovery_update";
    public static final String EXTRA_DISCOVERY_UPDATE_DATA = "extra_discovery_update_data";
    /**
     * While true, loadDataIfReady lets the base class load. lazyLoad clears it once a task has
     * started, and login or logout broadcasts set it again.
     */
    private boolean isFirstTimeToLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_discovery;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // The scroll listener drives loading of later pages. A pull-to-refresh always goes through
        // lazyLoad, so it restarts from page 1.
        mDiscoveryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 设置上拉加载监听
        mDiscoveryRecyclerView.addOnScrollListener(scrollListener);
        // 设置下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lazyLoad();
            }
        });
    }


    @Override
    protected void initData() {
        bindDataUpdateReceiver();
    }

    /**
     * Registered here and unregistered in onDestroyView. A single receiver handles item updates
     * from detail screens as well as login and logout actions.
     */
    private void bindDataUpdateReceiver() {
        itemUpdateReceiver = new DiscoveryItemUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DISCOVERY_UPDATE);
        intentFilter.addAction("com.norvalia.youxuan.Action_LOGIN");
        intentFilter.addAction("com.norvalia.youxuan.Action_LOGOUT");
        LocalBroadcastManager.getInstance(context).registerReceiver(itemUpdateReceiver, intentFilter);
    }

    private class DiscoveryItemUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DISCOVERY_UPDATE.equals(action)) {
                LogUtils.debug(logTag, "发现推文列表项有来自详情页面的更新");
                try {
                    DiscoveryFeed data = (DiscoveryFeed) intent.getSerializableExtra(EXTRA_DISCOVERY_UPDATE_DATA);
                    // If no page has loaded yet, feedsAdapter is still null. The resulting
                    // exception is caught and only logged.
                    feedsAdapter.updateFeed(data);
                    LogUtils.debug(logTag, "发现推文列表项已更新");
                } catch (Exception e) {
                    LogUtils.error(logTag, "发现推文列表项更新失败");
                    e.printStackTrace();
                }
            } else if ("com.norvalia.youxuan.Action_LOGIN".equals(action) || "com.norvalia.youxuan.Action_LOGOUT".equals(action)) {
                LogUtils.info(logTag, "maybe user login status changed.");
                LogUtils.debug(logTag, "need to refresh discovery feeds, set isFirstTime2Load = true");
                // Marking the list as stale is done first, because loadDataIfReady only passes
                // through while the flag is set.
                isFirstTimeToLoad = true;
                loadDataIfReady();
            }
        }
    }

    //仅在首次加载或需要刷新时加载数据
    @Override
    protected void loadDataIfReady() {
        // Repeated visibility triggers do nothing after the first successful start, so the list is
        // not refetched each time.
        if (isFirstTimeToLoad) {
            super.loadDataIfReady();
        }
    }

    //从第一页开始加载数据
    @Override
    protected void lazyLoad() {
        // The flag is cleared only when a task actually starts. After an offline attempt, a later
        // loadDataIfReady still tries again.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoResultLayout.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkConnected(context)) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            resetPaging();
            startLoadTask();
            isFirstTimeToLoad = false;
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            LogUtils.debug(logTag, "notwork lost, show refresh button");
            mNoResultLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔！");
            // The no-result button reruns lazyLoad, which shows the same offline state again if
            // the network is still down.
            mNoResultOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lazyLoad();
                }
            });
        }
    }

    private void startLoadTask() {
        // The task reads page when it runs, so resetPaging or incrementPage has to happen before
        // this call.
        new LoadDiscoveryFeedsTask(context, this).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * The increment is synchronized, but getPage is not. Paging changes are only made from
     * main-thread listeners before a task starts.
     */
    private synchronized void incrementPage() {
        page++;
    }

    private int getPage() {
        return page;
    }

    private synchronized void resetPaging() {
        page = 1;
        loadedCount = 0;
        maxCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (itemUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(itemUpdateReceiver);
            itemUpdateReceiver = null;
        }
    }

    @Override
    public void callback(int code, Object obj) {
        // The views are null once onDestroyView has unbound them. A task that finishes after that
        // returns here without touching any UI.
        if (mDiscoveryRecyclerView == null) {
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        // 258 matches the resultCode that requestFeeds sets when data_list held at least one feed.
        // In that case obj is the parsed list and is not null.
        if (code == 258) {
            ListDiscoveryFeed list = (ListDiscoveryFeed) obj;
            maxCount = list.getMaxCount();
            loadedCount += list.getFeeds().size();

            // 初始化适配器
            if (getPage() == 1) {
                // Each page-1 result installs a new adapter wrapped for header and footer support,
                // so a refresh discards all previously shown items.
                LogUtils.debug(logTag, "initialize, attach adapter to RecyclerView");
                mNoResultLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                feedsAdapter = new DiscoveryFeedsAdapter(context, null);
                mDiscoveryRecyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(feedsAdapter));
                feedsAdapter.addFeeds(list.getFeeds());
            } else {
                // Setting the footer back to Normal lets the next scroll to the end request
                // another page. onLoadNextPage only waits while the footer is Loading.
                feedsAdapter.addFeedsWithoutNotify(list.getFeeds());
                RecyclerViewStateUtils.setFooterState(mDiscoveryRecyclerView, RecyclerViewLoadingFooter.State.Normal);
            }
        } else if (code == 265) {
            // 265 is what requestFeeds sets for a successful response with an empty or missing
            // data_list. On page 1 this shows the empty layout, and on later pages it ends the
            // list.
            if (getPage() == 1) {
                LogUtils.debug(logTag, "暂无发现数据");
                mNoResultLayout.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            } else {
                RecyclerViewStateUtils.updateFooter(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, retryClickListener);
            }
        } else if (getPage() == 1) {
            mNoResultLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mNoResultOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lazyLoad();
                }
            });
        } else {
            RecyclerViewStateUtils.updateFooter(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.NetWorkError, retryClickListener);
        }

        // Only page-1 loads start the refresh spinner in lazyLoad, so only they stop it here.
        if (getPage() == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private class LoadDiscoveryFeedsTask extends BaseTask<Void, Void, Object> {

        public LoadDiscoveryFeedsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return requestFeeds(params);
        }

        /**
         * Returns null only if getHichatList throws. In every other case the list carries the
         * server code, message and raw data, and resultCode records the outcome for callback.
         */
        protected ListDiscoveryFeed requestFeeds(Void... params) {
            ListDiscoveryFeed list = null;
            try {
                BaseResponse response = NetworkInterface.getInstance(mContext).getHichatList(getPage(), pageSize);
                list = new ListDiscoveryFeed();
                list.setCode(response.getCode());
                list.setMessage(response.getMessage());
                list.setData(response.getData());
                // Only code 0 is treated as success. Any other server code becomes 259 and leaves
                // feeds unset.
                if (list.getCode() == 0) {
                    JSONObject data = new JSONObject(list.getData());
                    // optInt yields 0 when max_count is absent. That makes the scroll listener
                    // treat the list as complete after the first page.
                    list.setMaxCount(data.optInt("max_count"));
                    JSONArray jsonArray = data.optJSONArray("data_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DiscoveryFeed> feeds = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object. The
                            // toString call then throws, and the whole page falls to 257.
                            feeds.add(JsonMapperUtils.fromJson(jsonArray.optJSONObject(i).toString(), DiscoveryFeed.class));
                        }
                        list.setFeeds(feeds);
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                // An exception after list was created still returns that partly filled list.
                // Because the code is 257, callback does not read its feeds.
                resultCode = 257;
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Adds the parsed feeds and the total count to a BaseResponse. getMaxCount and setMaxCount
     * store the total in the int field feeds, and getFeeds returns the list held in feedItems.
     */
    private class ListDiscoveryFeed extends BaseResponse {
        private List<DiscoveryFeed> feedItems;
        private int feeds;

        public int getMaxCount() {
            return feeds;
        }

        public void setMaxCount(int maxCount) {
            this.feeds = maxCount;
        }

        public List<DiscoveryFeed> getFeeds() {
            return feedItems;
        }

        public void setFeeds(List<DiscoveryFeed> feeds) {
            this.feedItems = feeds;
        }
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View currView) {
            super.onLoadNextPage(currView);

            RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils.getFooterState(mDiscoveryRecyclerView);
            if (state == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(logTag, "the state is Loading, just wait..");
                return;
            }

            // For example, with pageSize 30 and maxCount 75 after two pages, loadedCount is 60. So
            // page 3 is requested, and after it the count reaches 75 and the next call shows
            // TheEnd.
            if (loadedCount < maxCount) {
                RecyclerViewStateUtils.updateFooter(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                // After a failed page the same page is requested again.
                if (state != RecyclerViewLoadingFooter.State.NetWorkError) {
                    incrementPage();
                }
                startLoadTask();
            } else {
                // With maxCount 0, as when max_count was missing, this branch is taken on the
                // first scroll to the end.
                RecyclerViewStateUtils.updateFooter(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Despite its name, this holds the first child's top offset in pixels. A value below 0
            // means the list is scrolled past its top, which disables pull-to-refresh; with no
            // children it stays enabled.
            int firstVisibleItemPosition = 0;
            if (recyclerView != null && recyclerView.getChildCount() != 0) {
                firstVisibleItemPosition = recyclerView.getChildAt(0).getTop();
            }
            mSwipeRefreshLayout.setEnabled(!(firstVisibleItemPosition < 0));
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The footer goes to Loading so that onLoadNextPage ignores scrolls while this request
            // runs. page is left unchanged, so the page that failed is requested again.
            RecyclerViewStateUtils.updateFooter(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
            startLoadTask();
        }
    };

}
