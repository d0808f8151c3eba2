/*
 * Shows the discovery feed as a paged, pull-to-refresh list and keeps single items in step with
 * edits broadcast from the detail screen. refreshData checks the network, resets paging and starts
 * LoadDiscoveryFeedsTask. The task fetches one page in the background, parses the JSON into a
 * ListDiscoveryFeed and sets a result code. onTaskResult branches on those codes to build the
 * adapter for page 1, append later pages or set the footer state. The scroll listener raises the
 * page and loads again while loadedCount is below the server's maxCount, and retryListener reloads
 * the current page. The local broadcast receiver is registered on refresh and unregistered in
 * onDestroyView.
 */
package com.norvalia.youxuan.controllers.discovery;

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
import com.norvalia.youxuan.callback.ISelectedPageChange;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseFragment;
import com.norvalia.youxuan.models.discovery.DiscoveryFeed;
import com.norvalia.youxuan.models.discovery.DiscoveryFeedDetail;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainDiscoveryFragment extends BaseFragment implements ITaskCallBack {
    private final String tag = MainDiscoveryFragment.class.getSimpleName();
    private ISelectedPageChange pageChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ISelectedPageChange; a failed cast is rethrown with the
        // context's description so the missing interface is named at attach time.
        try {
            pageChangeListener = (ISelectedPageChange) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISelectedPageChange interface.");
        }
    }

    @Bind(R.id.discovery_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.discovery_recyclerview)
    RecyclerView mDiscoveryRecyclerView;
    @Bind(R.id.discovery_no_result_layout)
    LinearLayout mNoResultLayout;
    @Bind(R.id.discovery_no_result_operation)
    Button mNoResultOperation;
    private LinearLayoutManager layoutManager;
    private DiscoveryFeedsAdapter adapter;
    /**
     * Pages start at 1, and page 1 means a fresh list, so onTaskResult uses it to choose between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Feeds received since the last reset, compared with maxCount to decide whether another page
     * exists.
     */
    private int loadedCount = 0;
    /**
     * Total from max_count in the latest successful response; 0 after a reset, so no further page
     * is requested before the first one arrives.
     */
    private int maxCount = 0;
    private int pageSize = 30;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_discovery;
    }

    @Override
    protected void initViews(View v) {
        // Binding must come first, since the lines below use the bound fields, which are null
        // until then.
        ButterKnife.bind(this, v);
        layoutManager = new LinearLayoutManager(mContext);
        mDiscoveryRecyclerView.setLayoutManager(layoutManager);
        mDiscoveryRecyclerView.a(scrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    protected void refreshData() {
        // Offline, the list is left as it is and the no-result layout offers a button that calls
        // this method again.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mNoResultLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(true);
            // Paging resets before the request so the task asks for page 1 and onTaskResult
            // rebuilds the adapter instead of appending.
            resetPaging();
            loadFeeds();
        } else {
            LogUtils.debug(tag, "notwork lost, show refresh button");
            mNoResultLayout.setVisibility(View.VISIBLE);
            mNoResultOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
        // 接收详情页面对列表项的更新
        if (updateReceiver == null) {
            // The null check keeps repeated refreshes to one receiver; onDestroyView unregisters
            // it and clears the field so the next view registers again.
            updateReceiver = new DiscoveryItemUpdateReceiver();
            IntentFilter filter = new IntentFilter(ACTION_DISCOVERY_UPDATE);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(updateReceiver, filter);
        }
    }

    private void loadFeeds() {
        // The task reads the page number when it runs, so incrementPage has to happen before this
        // call.
        new LoadDiscoveryFeedsTask(mContext, this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Carries the raw response fields plus the parsed page; feeds stays null unless data_list had
     * at least one item.
     */
    private class ListDiscoveryFeed extends BaseResponse {
        private int maxCount;
        private List<DiscoveryFeed> feeds;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<DiscoveryFeed> getFeeds() {
            return feeds;
        }

        public void setFeeds(List<DiscoveryFeed> feeds) {
            this.feeds = feeds;
        }
    }

    private class LoadDiscoveryFeedsTask extends BaseTask {
        public LoadDiscoveryFeedsTask(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        // 结果码: 258 成功, 265 无数据, 259 接口返回错误, 257 异常
        @Override
        protected ListDiscoveryFeed doInBackground(Void... params) {
            ListDiscoveryFeed res = null;
            try {
                BaseResponse result = NetworkInterface.getInstance(mContext).getDiscoveryFeeds(getPage(), pageSize);
                res = new ListDiscoveryFeed();
                res.setCode(result.getCode());
                res.setMessage(result.getMessage());
                res.setData(result.getData());
                // Only response code 0 is parsed; any other code becomes 259 with the fields
                // copied but no feeds.
                if (res.getCode() == 0) {
                    JSONObject obj = new JSONObject(res.getData());
                    res.setMaxCount(obj.optInt("max_count"));
                    JSONArray array = obj.optJSONArray("data_list");
                    // A missing or empty data_list gives 265, which onTaskResult shows as no data
                    // on page 1 or as the end of the list later.
                    if (array != null && array.length() > 0) {
                        List<DiscoveryFeed> feeds = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object element gives null here, and the resulting exception
                            // turns the whole page into 257.
                            feeds.add(JsonMapperUtils.fromJson(array.optJSONObject(i).toString(), DiscoveryFeed.class));
                        }
                        res.setFeeds(feeds);
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                // If the network call itself throws, res is still null when it is returned;
                // onTaskResult reads the object only on 258.
                resultCode = 257;
                e.printStackTrace();
            }
            return res;
        }
    }

    private DiscoveryItemUpdateReceiver updateReceiver;
    public static final String ACTION_DISCOVERY_UPDATE = "action_discovery_update";
    private class DiscoveryItemUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(tag, "发现推文列表项有来自详情页面的更新");
            try {
                // A missing index falls back to 0, so such an intent updates the first item.
                int pos = (int) intent.getIntExtra(EXTRA_DISCOVERY_UPDATE_INDEX, 0);
                DiscoveryFeedDetail detail = (DiscoveryFeedDetail) intent.getSerializableExtra(EXTRA_DISCOVERY_UPDATE_DATA);
                // Before any page has loaded, adapter is null and this throws; that, like a bad
                // extra, is logged and dropped.
                adapter.updateFeed(pos, detail);
                LogUtils.debug(tag, "发现推文列表项已更新");
            } catch (Exception e) {
                LogUtils.e(tag, "发现推文列表项更新失败");
                e.printStackTrace();
            }
        }
    }

    public static final String EXTRA_DISCOVERY_UPDATE_INDEX = "extra_discovery_update_index";
    public static final String EXTRA_DISCOVERY_UPDATE_DATA = "extra_discovery_update_data";

    /**
     * Called only from the scroll listener, before loadFeeds, so the next task requests the
     * following page.
     */
    private synchronized void incrementPage() {
        page++;
    }

    private int getPage() {
        return page;
    }

    /**
     * Zeroing maxCount makes loadedCount < maxCount false until the first new page reports a
     * total.
     */
    private synchronized void resetPaging() {
        page = 1;
        loadedCount = 0;
        maxCount = 0;
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void a(View recyclerView) {
            super.a(recyclerView);
            RecyclerViewLoadingFooter.State viewState = RecyclerViewStateUtils.getFooterState(mDiscoveryRecyclerView);
            // A footer already in Loading means a request is in flight, so nothing new starts.
            if (viewState == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(tag, "the state is Loading, just wait..");
            } else if (loadedCount < maxCount) {
                // Setting Loading before the request sends later calls to the branch above until
                // onTaskResult resets the footer.
                RecyclerViewStateUtils.setFooterState(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                incrementPage();
                loadFeeds();
            } else {
                RecyclerViewStateUtils.setFooterState(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            }
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            super.a(recyclerView, dx, dy);
            // Swipe-to-refresh stays enabled only while the first child's top is at or below the
            // list top; a top of -40 after scrolling disables it, while a null or empty list
            // counts as 0.
            int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                    0 : recyclerView.getChildAt(0).getTop();
            mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which onTaskResult checks so a task finishing late does
        // nothing.
        ButterKnife.unbind(this);
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * The page number is not advanced here, so a retry requests the same page again.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loading more
            RecyclerViewStateUtils.setFooterState(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
            loadFeeds();
        }
    };

    @Override
    public void onTaskResult(int i, Object o) {
        if (mDiscoveryRecyclerView == null) {
            return;
        }
        if (i == 258) {
            ListDiscoveryFeed feeds = (ListDiscoveryFeed) o;
            // maxCount is taken from every successful page, so the end check follows the latest
            // total.
            maxCount = feeds.getMaxCount();
            loadedCount += feeds.getFeeds().size();
            // Page 1 wraps a new adapter for header and footer support, replacing the list shown
            // before a refresh.
            if (getPage() == 1) {
                LogUtils.debug(tag, "initialize, attach adapter to RecyclerView");
                mNoResultLayout.setVisibility(View.GONE);
                adapter = new DiscoveryFeedsAdapter(mContext, null);
                mDiscoveryRecyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
                adapter.setFeeds(feeds.getFeeds());
            } else {
                adapter.addFeeds(feeds.getFeeds());
                // Returning the footer to Normal lets the scroll listener request the next page.
                RecyclerViewStateUtils.setFooterState(mDiscoveryRecyclerView, RecyclerViewLoadingFooter.State.Normal);
            }
        } else if (i == 265) {
            if (getPage() == 1) {
                LogUtils.debug(tag, "暂无发现数据");
                mNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterState(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, retryListener);
            }
        } else {
            // Codes 257 and 259 show a network-error footer whose click retries the same page.
            RecyclerViewStateUtils.setFooterState(getActivity(), mDiscoveryRecyclerView, pageSize, RecyclerViewLoadingFooter.State.NetWorkError, retryListener);
        }
        // Only page-1 loads started the spinner in refreshData, so only they stop it, whatever the
        // result.
        if (getPage() == 1) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
