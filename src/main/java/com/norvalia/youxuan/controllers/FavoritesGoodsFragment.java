/*
 * Shows the user's favorite goods as a paged list with pull-to-refresh and load-more. refresh
 * resets the paging to page 1, and loadData starts LoadFavoriteGoodsTask with the current
 * pageIndex. The task fetches and parses that page in the background, and onTaskResult builds a
 * new adapter for page 1 or appends to the existing one. pageIndex, loadedCount and maxCount are
 * shared by the scroll listener, which decides whether another page exists and advances pageIndex,
 * and by the result handler, which adds up the counts.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
 * 喜欢的商品
 */
public class FavoritesGoodsFragment extends android.support.v4.app.Fragment implements ITaskCallBack {

    public static final String logTag = FavoritesGoodsFragment.class.getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private FavoriteGoodsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private TextView emptyText;


    /**
     * Pages start at 1. loadedCount adds up the records received so far, and maxCount is the
     * server's total; together they decide whether another page is requested.
     */
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int maxCount = 0;
    private int pageSize = 10;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites_goods, null);
        initViews(view);
        return view;
    }

    public void initViews(View view){
        emptyView = (RelativeLayout)view.findViewById(R.id.my_favorites_no_result);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_favoritesgoods_swiperefreshlayout);
        emptyText = (TextView) view.findViewById(R.id.search_result_no_result_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_favoritesgoods_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                1));

        recyclerView.a(scrollListener);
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list is read again from page 1 each time the
        // fragment comes back to the front.
        refresh();
    }

    /**
     * The reset must come first, because the task is started with pageIndex, and page 1
     * replaces the whole adapter.
     */
    public void refresh() {
        resetPaging();
        loadData();
    }

    //加载商品数据
    private void loadData() {
        // When offline no request is made; the spinner stops, the list is hidden and the empty
        // view shows the offline text.
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyText.setText(getString(R.string.my_favorites_no_result));
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            new LoadFavoriteGoodsTask(context, this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{getPageIndex()});
        } else {

            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(getString(R.string.cart_no_result_offline));
            ToastUtils.show(context, "亲，您的网络连接不太顺畅喔");
        }
    }

    @Override
    public void onTaskResult(int resultCode, Object obj) {
        // A result tagged with a page other than the current one is dropped. For example, if a
        // refresh resets pageIndex to 1 while page 2 is loading, the late page-2 result is
        // ignored.
        if (obj instanceof ListFavoriteGoods && ((ListFavoriteGoods) obj).page != getPageIndex()) {
            return;
        }
        if (getPageIndex() == 1) {
            refreshLayout.setRefreshing(false);
        }
        if (258 == resultCode) {
            ListFavoriteGoods listFavoriteGoods = (ListFavoriteGoods) obj;
            maxCount = listFavoriteGoods.getMaxCount();
            // With pageSize 10 and max_count 25, pages 1 to 3 bring loadedCount to 10, 20 and then
            // 25.
            loadedCount = loadedCount + listFavoriteGoods.getRecords().size();
            if (getPageIndex() == 1) {
                emptyView.setVisibility(View.GONE);
                LogUtils.debug(logTag, "initialize, attach adapter to RecyclerView");
                adapter = new FavoriteGoodsAdapter(context, new FavoriteGoodsAdapter.OnFavoriteGoodsDelListener() {
                    @Override
                    public void onGoodsDeleted(FavoriteGoodsRecord record, int position) {
                        //处理该记录
                        try {
                            LogUtils.debug(logTag, "删除收藏商品:" + record.getGoods_name());
                            // Deleting the row at position 0 or below reloads the whole list;
                            // deletes at other positions are only logged here.
                            if (position <= 0) {
                                refresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                recyclerView.setAdapter(headerFooterAdapter);
                adapter.setData(listFavoriteGoods.getRecords());
            } else {
                // loading more
                // notify the adapter
                adapter.addData(listFavoriteGoods.getRecords());
                // let the footer view return to normal
                RecyclerViewStateUtils.setFooterViewState(recyclerView,
                        RecyclerViewLoadingFooter.State.Normal);
            }
        } else if (265 == resultCode){
            // Code 265 means the page had no records: on page 1 the empty view replaces the list,
            // and on later pages the footer shows the end.
            if (getPageIndex() == 1) {
                LogUtils.debug(logTag, "暂无收藏记录");
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // no more data
                // set footer view state
                // and then display T_T
                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize,
                        RecyclerViewLoadingFooter.State.TheEnd, retryListener);
            }
        } else {
            // This branch handles codes 257 and 259. On page 1 the list is replaced by the offline
            // view, and in every case the footer offers a retry.
            if (getPageIndex() == 1) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setText(getString(R.string.cart_no_result_offline));
            }
            ToastUtils.show(context, "亲，您的网络连接不太顺畅喔");
            RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize,
                    RecyclerViewLoadingFooter.State.NetWorkError, retryListener);
        }
    }

    /**
     * resetPaging and nextPage are synchronized, so a reset and an advance never interleave;
     * getPageIndex reads the value without a lock.
     */
    private synchronized void resetPaging() {
        this.pageIndex = 1;
        this.loadedCount = 0;
        maxCount = 0;
    }

    private synchronized void nextPage() {
        this.pageIndex++;
    }

    private int getPageIndex() {
        return this.pageIndex;
    }

    private class LoadFavoriteGoodsTask extends BaseTask {

        public LoadFavoriteGoodsTask(Context context, ITaskCallBack taskCallBack){
            super(context, taskCallBack);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGoods((Integer[])params);
        }

        /**
         * Builds the result on a background thread and sets resultCode: 258 with records, 265 when
         * data_list is missing or empty, 259 for a nonzero server code, and 257 when anything
         * throws, in which case null is returned.
         */
        protected ListFavoriteGoods fetchGoods(Integer... pageIndex){
            ListFavoriteGoods rList = null;
            try {
                // The page number is the one captured when the task was started. nextPage()
                // therefore has to run before the task starts.
                BaseResponse baseResponse = NetworkInterface.getInstance(this.context).getFavoriteGoods(pageIndex[0], pageSize);

                rList = new ListFavoriteGoods();
                // The page is stored so that onTaskResult can recognise results that arrive after
                // paging has changed.
                rList.page = pageIndex[0];
                rList.setCode(baseResponse.getCode());
                rList.setMessage(baseResponse.getMessage());
                rList.setData(baseResponse.getData());
                if (rList.getCode() == 0) {
                    JSONObject object = new JSONObject(rList.getData());
                    // optInt returns 0 when max_count is absent, so loadedCount then reaches
                    // maxCount at once and no further page is requested.
                    rList.setMaxCount(object.optInt("max_count"));
                    JSONArray array = object.optJSONArray("data_list");
                    if (array != null && array.length() > 0) {
                        List<FavoriteGoodsRecord> favoriteGoodsList = new ArrayList<FavoriteGoodsRecord>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject child = array.optJSONObject(i);
                            FavoriteGoodsRecord record = JsonMapperUtils.fromJson(child.toString(), FavoriteGoodsRecord.class);
                            favoriteGoodsList.add(record);
                        }
                        rList.setRecords(favoriteGoodsList);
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
            return rList;
        }

    }

    /**
     * A retry shows the loading footer and reloads the current pageIndex without advancing it, so
     * the page that failed is requested again.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize,
                    RecyclerViewLoadingFooter.State.Loading, null);
            loadData();
        }
    };

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void a(View view) {
            super.a(view);
            // if the scrollview is scrolling to the bottom , then do
            RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils
                    .getFooterViewState(recyclerView);
            // While the footer shows Loading a request is still pending, so no second request for
            // the next page is started.
            if (state == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(logTag, "the state is Loading, just wait..");
                return;
            }

            // Following the example of 25 items, after the third page loadedCount is 25, which
            // reaches maxCount, so the footer is set to TheEnd and no request is sent.
            if (loadedCount >= maxCount) {
                // no more data
                // set footer view state
                // and then display T_T
                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize,
                        RecyclerViewLoadingFooter.State.TheEnd, null);
            } else {
                // definitely has more data
                RecyclerViewStateUtils.setFooterViewState((Activity) context, recyclerView, pageSize,
                        RecyclerViewLoadingFooter.State.Loading, null);
                // The page is advanced before loading because the task is started with pageIndex.
                nextPage();
                loadData();
            }
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            super.a(recyclerView, dx, dy);
            // An empty list counts as position 0. Pull-to-refresh stays enabled only while the
            // first child's top edge is at or below the list's top.
            int topRowVerticalPosition =
                    (recyclerView == null || recyclerView.getChildCount() == 0)
                            ? 0 : recyclerView.getChildAt(0).getTop();

            refreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };

    /**
     * Extends BaseResponse with the parsed records, the server's total count and the page number
     * that was requested.
     */
    private class ListFavoriteGoods extends BaseResponse {
        private List<FavoriteGoodsRecord> records;
        private int maxCount;
        private int page;

        public List<FavoriteGoodsRecord> getRecords() {
            return records;
        }

        public void setRecords(List<FavoriteGoodsRecord> list) {
            this.records = list;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }

}
