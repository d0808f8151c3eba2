/*
 * Shows the user's favorited goods as a paged list with pull-to-refresh, scroll-to-load-more and
 * removal on broadcast. loadData resets the paging counters and calls requestGoods, which runs a
 * LoadFavoriteGoodsTask in the background for the current page. The task parses the JSON reply
 * into a ListFavoriteGoods and sets a result code. callback then builds the adapter on page 1,
 * appends on later pages, or shows the empty, end or error state. The scroll listener moves to the
 * next page while loadedCount is below the server's max_count, and page, loadedCount and maxCount
 * are shared by all these paths.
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
import com.norvalia.youxuan.adapters.FavoriteGoodsAdapter;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.FavoriteGoodsRecord;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品收藏
 */
public class FavoritesGoodsFragment extends Fragment implements ITaskCallBack {

    public static final String TAG = FavoritesGoodsFragment.class.getSimpleName();
    /**
     * The receiver registered in loadData listens for this action and reads the item position from
     * EXTRA_GOODS_UPDATE_DATA.
     */
    public static final String ACTION_FAVORITES_UPDATE = "action_favorites_psg_update";
    public static final String EXTRA_GOODS_UPDATE_DATA = "extra_favorites_goods_update_data";
    private Context context;
    /**
     * 1-based page number sent to the server; resetPaging sets it back to 1 and only incrementPage
     * raises it.
     */
    private int page = 1;
    /**
     * Running total of records appended since the last reset; compared with maxCount to decide
     * whether another page exists.
     */
    private int loadedCount = 0;
    /**
     * Total record count the server reports as max_count in each successful reply.
     */
    private int maxCount = 0;
    private int pageSize = 10;
    private LinearLayout loadingLayout;
    private RelativeLayout noResultLayout; // 当用户收藏记录为空时显示
    private TextView noResultText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    private FavoriteGoodsAdapter adapter;
    private FavoritesGoodsItemUpdateReceiver updateReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites_goods, null);
        initViews(rootView);
        return rootView;
    }


    public void initViews(View view) {
        noResultLayout = (RelativeLayout) view.findViewById(R.id.my_favorites_no_result);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(
                R.id.my_favoritesgoods_swiperefreshlayout);
        noResultText = (TextView) view.findViewById(R.id.search_result_no_result_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_favoritesgoods_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(scrollListener);
        loadingLayout = (LinearLayout) view.findViewById(R.id.favorites_goods_loading);
        // A pull-down restarts from page 1 through loadData rather than reloading the current
        // page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before loadData, since requestGoods and the receiver registration
        // both use it.
        context = getActivity();
        loadData();
    }

    /**
     * 装载数据
     */
    public void loadData() {
        // Resetting first makes the task start for page 1, and makes a late reply for an older
        // page fail the page check in requestGoods.
        resetPaging();
        requestGoods();
        // 注册收藏状态改变的广播，只注册一次
        if (updateReceiver == null) {
            updateReceiver = new FavoritesGoodsItemUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION_FAVORITES_UPDATE);
            LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingLayout.removeAllViews();
        Glide.get(context).clearMemory();
        // 取消注册
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    /**
     * 获取收藏商品记录
     */
    private void requestGoods() {
        // The loading view stays visible until callback hides it, whatever code it receives.
        loadingLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkConnected(context)) {
            // 网络不错
            noResultText.setText(getString(R.string.my_favorites_no_result));
            noResultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);

            // 后台请求数据
            final int requestPage = getPage();
            // Example: page 3 is requested, the user pulls to refresh so page becomes 1, and the
            // page-3 reply arrives later and is dropped because 3 is not 1.
            new LoadFavoriteGoodsTask(context, new ITaskCallBack() {
                @Override
                public void callback(int code, Object result) {
                    // A result for a page other than the current one belongs to an earlier request.
                    if (requestPage == getPage()) {
                        FavoritesGoodsFragment.this.callback(code, result);
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool()
                    , requestPage);
        } else {
            /**断网**/
            loadingLayout.setVisibility(View.GONE);
            // Stops the swipe spinner in case this call came from a pull-to-refresh.
            refreshLayout.setRefreshing(false);
            noResultLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noResultText.setText(getString(R.string.cart_no_result_offline));
            ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔");
        }
    }

    private class LoadFavoriteGoodsTask extends BaseTask<Integer, Void, Object> {

        public LoadFavoriteGoodsTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return fetchGoods(params);
        }

        protected ListFavoriteGoods fetchGoods(Integer... params) {
            // Stays null if getFavoritesList or the parsing throws, so an exception leaves null as
            // the task's result together with resultCode 257.
            ListFavoriteGoods responseGoods = null;
            try {
                NetworkInterface ni = NetworkInterface.getInstance(mContext);
                // Reads the page from params, as it was when the task was started. The page size
                // is always 10.
                BaseResponse response = ni.getFavoritesList(params[0], pageSize);
                responseGoods = new ListFavoriteGoods();
                responseGoods.setCode(response.getCode());
                responseGoods.setMessage(response.getMessage());
                responseGoods.setData(response.getData());
                List<FavoriteGoodsRecord> list = null;
                // A non-zero server code skips parsing and yields 259, which callback handles like
                // every code other than 258 and 265.
                if (responseGoods.getCode() == 0) {// 获取数据成功
                    JSONObject jsonObject = new JSONObject(responseGoods.getData());
                    // optInt returns 0 when max_count is missing, which makes loadedCount <
                    // maxCount false and ends paging after this page.
                    int max_count = jsonObject.optInt("max_count");
                    responseGoods.setMaxCount(max_count);
                    JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                    // A missing or empty data_list gives 265, shown as no favorites on page 1 or
                    // as the end footer later; only a non-empty list gives 258 and sets goodsList.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        list = new ArrayList<FavoriteGoodsRecord>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            // Each element is re-serialized and mapped to a FavoriteGoodsRecord; a
                            // null element throws here and turns the whole page into 257.
                            list.add(JsonMapperUtils.fromJson(obj.toString(), FavoriteGoodsRecord.class));
                        }
                        responseGoods.setGoodsList(list);
                        resultCode = 258;
                    } else {
                        resultCode = 265;
                    }
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return responseGoods;
        }
    }

    @Override
    public void callback(int code, Object result) {
        // No matter right or wrong ,hide the loading view
        loadingLayout.setVisibility(View.GONE);
        // Only a page-1 load can come from a pull-to-refresh, so only then is the spinner stopped
        // here.
        if (getPage() == 1) {
            refreshLayout.setRefreshing(false);
        }
        if (code == 258) {
            ListFavoriteGoods listGoods = (ListFavoriteGoods) result;
            // Example with max_count 25: loadedCount goes 10, 20, 30, so the scroll listener
            // requests pages 2 and 3 and then shows the end footer.
            maxCount = listGoods.getMaxCount();
            loadedCount += listGoods.getGoodsList().size();
            if (getPage() == 1) {
                /**第一次数据加载**/
                noResultLayout.setVisibility(View.GONE);
                LogUtils.debug(TAG, "initialize, attach adapter to RecyclerView");
                // A fresh adapter is built on every page-1 result, so a refresh replaces the old
                // list instead of appending to it.
                adapter = new FavoriteGoodsAdapter(context, new FavoriteGoodsAdapter.OnFavoriteGoodsDelListener() {
                    @Override
                    public void onGoodsDeleted(FavoriteGoodsRecord record, int recordSize) {
                        try {
                            LogUtils.debug(TAG, "删除收藏商品:" + record.getGoods_name());
                            // When a deletion leaves no records on screen, the list is reloaded
                            // from page 1 so any favorites still stored on the server come back
                            // into view.
                            if (recordSize <= 0) {
                                /**本页已没有收藏的商品，重新加载数据**/
                                loadData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                recyclerView.setAdapter(headerFooterAdapter);
                adapter.appendGoods(listGoods.getGoodsList());
            } else {
                /**上拉加载更多**/
                adapter.addMoreGoods(listGoods.getGoodsList());
                // Resetting the footer to Normal lets onLoadNextPage request another page, since
                // it returns early while the footer is Loading.
                RecyclerViewStateUtils.setFooterState(recyclerView, RecyclerViewLoadingFooter.State.Normal);
            }

        } else if (code == 265) {
            if (getPage() == 1) {
                /**第一次数据加载**/
                LogUtils.debug(TAG, "暂无收藏记录");
                // On page 1 an empty reply means the user has no favorites, so the empty layout
                // replaces the refresh layout.
                noResultLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                /**上拉加载更多**/
                RecyclerViewStateUtils.updateFooter((Activity) context, recyclerView,
                        pageSize, RecyclerViewLoadingFooter.State.TheEnd, retryListener);
            }
        } else {
            // This runs for any failure code. On page 1 it hides the whole list; on later pages
            // the footer gets a retry handler.
            refreshLayout.setRefreshing(false);
            if (getPage() == 1) {
                noResultLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noResultText.setText(getString(R.string.cart_no_result_offline));
            }
            ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔");
            if (getPage() != 1) {
                RecyclerViewStateUtils.updateFooter((Activity) context, recyclerView,
                        pageSize, RecyclerViewLoadingFooter.State.NetWorkError, retryListener);
            }

        }
    }

    /**
     * Retries the same page: page is not incremented here, so requestGoods asks again for the page
     * that failed.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.updateFooter((Activity) context, recyclerView,
                    pageSize, RecyclerViewLoadingFooter.State.Loading, null);
            requestGoods();
        }
    };

    /**
     * 列表滚动监听
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Returns while the footer shows Loading, so repeated scroll-to-bottom events do not
            // start a second request for the same page.
            RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils.getFooterState(recyclerView);
            if (state == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(TAG, "the state is Loading, just wait..");
                return;
            }
            // maxCount is 0 until the first successful reply, so before that this check is false
            // and the end footer is shown.
            if (loadedCount < maxCount) {
                // loading more
                RecyclerViewStateUtils.updateFooter((Activity) context, recyclerView,
                        pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                // Must come before requestGoods because it passes getPage to the task.
                incrementPage();
                requestGoods();// 请求获取每一页的数据
            } else {
                //the end
                RecyclerViewStateUtils.updateFooter((Activity) context, recyclerView,
                        pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the top of the first attached child, or 0 for an empty list, so a pull-down
            // starts a refresh only when that row is not scrolled above the top edge.
            int topRowVerticalPosition =
                    (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 :
                            recyclerView.getChildAt(0).getTop();
            refreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };

    /**
     * Clears all three counters together, so the next successful reply counts loadedCount from
     * zero against a new maxCount.
     */
    private synchronized void resetPaging() {
        page = 1;
        loadedCount = 0;
        maxCount = 0;
    }

    private synchronized void incrementPage() {
        page++;
    }

    private int getPage() {
        return page;
    }

    /**
     * 收藏商品列表的请求结果
     */
    private class ListFavoriteGoods extends BaseResponse {

        /**
         * Copied from max_count; goodsList is set only when the reply has a non-empty data_list,
         * so it stays null for codes 265, 259 and 257.
         */
        private int maxCount;
        private List<FavoriteGoodsRecord> goodsList;

        public List<FavoriteGoodsRecord> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<FavoriteGoodsRecord> goodsList) {
            this.goodsList = goodsList;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }

    /**
     * Registered once in loadData for ACTION_FAVORITES_UPDATE and unregistered in onDestroy.
     */
    private class FavoritesGoodsItemUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives -1, which is passed to removeGoods as is; any exception
                // there, including a null adapter before the first list loaded, is printed and
                // ignored.
                int position = intent.getIntExtra(EXTRA_GOODS_UPDATE_DATA, -1);
                adapter.removeGoods(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
