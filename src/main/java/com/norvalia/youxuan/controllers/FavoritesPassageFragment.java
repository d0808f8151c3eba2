/*
 * Shows the user's favorited articles as a paged list with pull-to-refresh and
 * scroll-to-load-more. refresh() resets the paging counters and calls loadPassages(), which starts
 * a FavoritePasTask for the current page; its callback parses the JSON into a ListFavoritePsg and
 * either builds a new adapter (page 1) or appends to the existing one. The scroll listener moves
 * to the next page while loadedCount is below the server's max_count, and the retry listener asks
 * for the same page again after a failure. The fields page, loadedCount and totalCount are shared
 * by the loader, the callback and both listeners, so each load must follow the reset or increment
 * it depends on.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 我的收藏中的优选文章展示
 */
public class FavoritesPassageFragment extends Fragment {
    public static final String TAG = FavoritesPassageFragment.class.getSimpleName();

    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FavoritePassageAdapter adapter;
    /**
     * Starts at 1. Only resetPaging() and incrementPage() change it, and stale results are
     * recognised by comparing against it.
     */
    private int page = 1; // 当先页数
    /**
     * Running total of items received since the last reset. It is compared with totalCount to
     * decide whether another page exists.
     */
    private int loadedCount = 0;
    /**
     * The server's max_count from the latest successful page, or 0 after a reset.
     */
    private int totalCount = 0;
    /**
     * Sent to the task as its first parameter, and also passed to the footer helper.
     */
    private final int pageSize = 10;	// 每次分页加载的条数
    /**
     * Wraps the list adapter and is set on the RecyclerView. A new one is created on every
     * successful page-1 result, which drops any rows from earlier pages.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    private RelativeLayout noResultLayout;
    private TextView noResultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_favorites_passage, null);
        initViews(layoutView);
        return layoutView;
    }

    public void initViews(View view) {
        noResultLayout = (RelativeLayout) view.findViewById(R.id.my_favorites_no_result);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_favoritespsg_swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_favoritespsg_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        noResultText = (TextView) view.findViewById(R.id.search_result_no_result_text);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1, "#e5e5e5");
        dividerItemDecoration.setmItemSize(30);
        recyclerView.a(dividerItemDecoration);

        recyclerView.a(scrollListener); // 监听滚动加载

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // 首次加载数据
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新数据
        refresh();
    }


    /**
     * Called on first creation, on every resume, on a swipe gesture, and when a deletion leaves
     * the list empty.
     */
    public void refresh() {
        resetPaging();  // 重置分页（）
        loadPassages(); // 加载文章数据
    }


    /**
     * Puts the counters back to their initial state, so the next result counts as page 1, rebuilds
     * the adapter, and makes the scroll listener wait for a fresh max_count.
     */
    private synchronized void resetPaging() {
        page = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    private synchronized void incrementPage() {
        page++;
    }

    private int getPage() {
        return page;
    }


    /**
     * With no network it shows the offline empty view and sends no request, leaving page
     * unchanged.
     */
    public void loadPassages() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Restores the default empty-list text, because the offline paths overwrite the same
            // TextView.
            noResultText.setText(getString(R.string.my_favorites_no_result));
            noResultLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // Captured at request time so the callback can tell whether the page moved on (for
            // example through a refresh) before this result arrived.
            final int requestPage = getPage();
            new FavoritePasTask(context, new ITaskCallBack() {
                @Override
                public void onTaskFinished(int taskType, Object obj) {
                    // A result for a page other than the current one belongs to an earlier request.
                    if (requestPage != getPage()) {
                        return;
                    }
                    // 刷新完毕之后，设置SwipeRefreshLayout刷新显示消失
                    if (getPage() == 1) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (taskType == 258) {
                        ListFavoritePsg data = null;
                        try {
                            BaseResponse response = (BaseResponse) obj;
                            JSONObject jsonObject = new JSONObject(response.getData());
                            data = new ListFavoritePsg();

                            // 设置数据总数
                            data.setMaxCount(jsonObject.getInt("max_count"));
                            // 优选文章列表
                            JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<DiscoveryFeed> discoveryFeeds = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonFeed = jsonArray.optJSONObject(i);

                                    DiscoveryFeed feed = JsonMapperUtils.fromJson(jsonFeed.toString(), DiscoveryFeed.class);
                                    discoveryFeeds.add(feed);
                                }
                                data.setItems(discoveryFeeds);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // items stays null when data_list is missing or empty, or when parsing
                        // throws after data was created, for example when max_count is absent. On
                        // page 1 this shows the empty view. On later pages it marks the footer as
                        // the end.
                        if (data == null || data.getItems() == null) { // 是否收藏过优选
                            // 第一次初始就没有数据的情况
                            if (getPage() == 1) {
                                LogUtils.debug(TAG, "暂无收藏记录");
                                noResultLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else { // 没有更多文章数据
                                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, retryListener);
                            }
                        } else {
                            // Example: with max_count 23 and pageSize 10, successive pages bring
                            // loadedCount to 10, 20 and then 23. At that point it is no longer
                            // below totalCount, and the scroll listener stops requesting.
                            totalCount = data.getMaxCount();
                            loadedCount += data.getItems().size();
                            // 第一次加载数据的情况，不应该是LoadingFooter
                            if (getPage() == 1) {
                                noResultLayout.setVisibility(View.GONE);
                                LogUtils.debug(TAG, "initialize, attach adapter to RecyclerView");
                                // When a deletion reports zero or fewer remaining items, a full
                                // refresh reloads from page 1, which can then show the empty view.
                                adapter = new FavoritePassageAdapter(context, new FavoritePassageAdapter.OnFavoritePsgDelListener() {
                                    @Override
                                    public void onFavoriteDeleted(DiscoveryFeed feed, int itemCount) {
                                        try {
                                            LogUtils.debug(TAG, "删除删除:" + feed.getTweet_title());
                                            if(itemCount <= 0) {
                                                // 刷新列表
                                                refresh();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                                recyclerView.setAdapter(headerFooterAdapter);
                                adapter.setData(data.getItems());
                            } else { // 往原始数据继续添加文章数据
                                // Later pages add to the rows already shown and return the footer
                                // from Loading to Normal, so the scroll listener accepts the next
                                // trigger.
                                adapter.appendData(data.getItems());
                                RecyclerViewStateUtils.updateFooterViewState(recyclerView, RecyclerViewLoadingFooter.State.Normal);
                            }
                        }
                    } else {
                        if (getPage() == 1) {
                            refreshLayout.setRefreshing(false);
                            noResultLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noResultText.setText(context.getString(R.string.cart_no_result_offline));
                        }

                        ToastUtils.showToast(context, "亲，您的网络连接不太顺畅喔");
                        RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize, RecyclerViewLoadingFooter.State.NetWorkError, retryListener);
                    }
                }
            }).execute(pageSize, getPage());
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            noResultText.setText(getString(R.string.cart_no_result_offline));
            ToastUtils.showToast(context, "亲，您的网络连接不太顺畅喔");
        }
    }


    /**
     * 滚动监听，获取更多文章信息
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        // Ignores the trigger while the footer is Loading, so only one next-page request is
        // pending at a time. Otherwise it either loads another page or shows the end footer.
        @Override
        public void a(View currentView) {
            super.a(currentView);
            // 判断是否处于loading装态
            RecyclerViewLoadingFooter.State currentState = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (currentState == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(TAG, "the state is Loading, just wait..");
                return;
            }

            // 判断是否还有数据
            if (loadedCount < totalCount) {
                //底部显示loading进度条
                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                // The page is advanced before loadPassages(), so both the request and the
                // callback's stale-result check use the new page number.
                incrementPage();
                loadPassages();
            } else {
                //底部显示没有更多
                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i1) {
            super.onScrolled(recyclerView, i, i1);
            // Uses the top edge of the first attached child, or 0 when nothing is laid out.
            // Pull-to-refresh stays enabled only while that edge is not above the list's top,
            // which keeps a downward drag in mid-list from starting a refresh.
            int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
            refreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };


    /**
     * 重试加载
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        // Does not advance the page. The page that failed was already advanced by the scroll
        // listener, so the same page is requested again.
        @Override
        public void onClick(View v) {
            //底部显示loading进度条
            RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
            loadPassages();
        }
    };


    /**
     * Holds one parsed page: the server's total count and that page's feeds. A null items list
     * means no rows, which the callback handles as the empty or end case.
     */
    public class ListFavoritePsg implements Serializable {
        public int maxCount;        // 优选文章总条数
        public List<DiscoveryFeed> items;   // 优选文章

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<DiscoveryFeed> getItems() {
            return items;
        }

        public void setItems(List<DiscoveryFeed> items) {
            this.items = items;
        }
    }

    /**
     * 我的收藏的优选文章网络请求
     */
    public class FavoritePasTask extends BaseTask {
        public final String logTag = FavoritePasTask.class.getSimpleName();
        private BaseResponse response;

        public FavoritePasTask(Context c) {
            super(c);
        }

        public FavoritePasTask(Context c, ITaskCallBack callBack) {
            super(c, callBack);
        }

        public FavoritePasTask(Context c, ITaskCallBack callBack, boolean showProgressDialog, String progressMsg) {
            super(c, callBack, showProgressDialog, progressMsg);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestPassage(objects);
        }

        /**
         * params[0] is the page size and params[1] is the page number, both sent as strings. The
         * fragment's callback handles 258 as success. If the call throws, response keeps its
         * previous value, which is null for a new task.
         */
        protected BaseResponse requestPassage(Object... params) {
            try {
                response = NetworkInterface.getInstance(context).getFavoritePassages(String.valueOf(params[0]), String.valueOf(params[1]));
                if (response.getCode() == 0) {
                    resultCode = 258; // 请求成功
                } else {
                    resultCode = 259; // 服务端返回错误
                }
            } catch (Exception e) {
                resultCode = 257; // 请求异常
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Routes the result through handleResponse(), which passes it unchanged to BaseTask's
         * onPostExecute.
         */
        @Override
        protected void onPostExecute(Object o) {
            handleResponse((BaseResponse) o);
        }

        protected void handleResponse(BaseResponse response) {
            super.onPostExecute(response);
        }
    }

}
