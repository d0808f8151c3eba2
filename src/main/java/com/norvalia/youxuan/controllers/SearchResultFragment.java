/*
 * Shows search results for a keyword in a two-column grid and loads further pages in the
 * background as the user scrolls. search() clears the old items, recomputes sortType from the
 * active sort tag, resets paging and starts a LoadSearchGoods task. On a worker thread the task
 * reads keyword, currentSort, sortType and pageIndex and turns the server reply into a
 * ListSearchGoods plus a result code. onTaskResult then builds a new adapter for page 1 or appends
 * later pages, and updates the loading footer. pageIndex, loadedCount and maxCount are shared by
 * the scroll listener, the task thread and the result callback.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.GoodsGridAdapter;
import com.norvalia.youxuan.callback.IActionSearch;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.GoodsInList;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;
import com.norvalia.youxuan.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * search is the IActionSearch entry point; onTaskResult receives the code and ListSearchGoods
 * produced by LoadSearchGoods.
 */
public class SearchResultFragment extends Fragment implements IActionSearch,ITaskCallBack{
    private final String TAG = SearchResultFragment.class.getSimpleName();

    private Context context;
    private GridLayoutManager layoutManager;
    private GoodsGridAdapter goodsAdapter;

    @Bind(R.id.search_result_loading) ProgressBar mLoadingBar;
    @Bind(R.id.search_result_no_result) RelativeLayout mNoResultHint;
    @Bind(R.id.search_result_content) LinearLayout mSearchContent;
    @Bind(R.id.search_result_recyclerview) RecyclerView mSearchResultRecyclerView;

    @Bind(R.id.search_result_sorttag_newest) CheckedTextView mNewestCheckedTextView;
    @Bind(R.id.search_result_sorttag_sales) CheckedTextView mSalesCheckedTextView;
    @Bind(R.id.search_result_sorttag_price) CheckedTextView mPriceCheckedTextView;

    private String keyword;
    /**
     * These three strings are sent to the server as the sort parameter (params[1] in doSearch);
     * currentSort always holds one of them.
     */
    private final String SORT_NEWEST = "news";
    private final String SORT_SALES = "hots";
    private final String SORT_PRICE = "price";

    /**
     * pageIndex starts at 1. loadedCount counts the goods received since the last reset, and
     * maxCount is the server's total. More pages are requested only while loadedCount < maxCount.
     */
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int maxCount = 0;
    private int pageSize = 10;
    /**
     * sortType is a 1/0 direction flag that search() derives from currentSort and the checked
     * state of the sales or price tag.
     */
    private int sortType = 1;
    private String currentSort = SORT_NEWEST;

    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;

    /**
     * Holds the most recent task so that loadGoods can cancel it before starting another.
     */
    private LoadSearchGoods loadTask = null;

    /**
     * Newest is only recoloured and never checked. The sales and price tags are unchecked and
     * disabled, so the next tap on either of them starts from unchecked.
     */
    @OnClick(R.id.search_result_sorttag_newest_layout)
    void onNewestClicked() {
        currentSort = SORT_NEWEST;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_golden));
        mSalesCheckedTextView.setChecked(false);
        mSalesCheckedTextView.setEnabled(false);
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        mPriceCheckedTextView.setChecked(false);
        mPriceCheckedTextView.setEnabled(false);
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        search(keyword);
    }

    @OnClick(R.id.search_result_sorttag_sales_layout)
    void onSalesClicked() {
        currentSort = SORT_SALES;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        mPriceCheckedTextView.setChecked(false);
        mPriceCheckedTextView.setEnabled(false);
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        mSalesCheckedTextView.setEnabled(true);
        // Each tap on sales flips its checked state. The first tap after another tag gives
        // checked, so sortType is 1; a second tap gives unchecked, so sortType is 0.
        mSalesCheckedTextView.setChecked(!mSalesCheckedTextView.isChecked());
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_golden));
        search(keyword);
    }

    @OnClick(R.id.search_result_sorttag_price_layout)
    void onPriceClicked() {
        currentSort = SORT_PRICE;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        mSalesCheckedTextView.setChecked(false);
        mSalesCheckedTextView.setEnabled(false);
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_textcolor_7d7));
        mPriceCheckedTextView.setEnabled(true);
        // Price maps the other way round from sales. The first tap gives checked, so sortType is
        // 0; a second tap gives unchecked, so sortType is 1.
        mPriceCheckedTextView.setChecked(!mPriceCheckedTextView.isChecked());
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_golden));
        search(keyword);
    }

    /**
     * Does nothing while a page is already loading. Otherwise it requests the next page if more
     * goods remain, or shows the end footer.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void a(View view) {
            super.a(view);

            RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils.getFooterState(mSearchResultRecyclerView);
            if (state == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.d(TAG, "the state is Loading, just wait..");
                return;
            }

            // For example, with maxCount 25 and pages of 10, after two pages loadedCount is 20 <
            // 25, so pageIndex goes from 2 to 3 and a third page is requested. After that page
            // loadedCount is 25, and the next call shows TheEnd.
            if (loadedCount < maxCount) {
                // loading more
                RecyclerViewStateUtils.showFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                // After a failed page the same page is requested again.
                if (state != RecyclerViewLoadingFooter.State.NetWorkError) {
                    increasePageIndex();
                }
                loadGoods();
            } else {
                //the end
                RecyclerViewStateUtils.showFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * pageIndex was already advanced when the failed page was requested, so a retry loads the same
     * page again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.showFooter(getActivity(), mSearchResultRecyclerView, pageSize,RecyclerViewLoadingFooter.State.Loading, null);
            loadGoods();
        }
    };

    public static SearchResultFragment newInstance() {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        return searchResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against a container.
        final View view = inflater.inflate(R.layout.fragment_search_results, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // bind must run before any @Bind field below is used.
        ButterKnife.bind(this, view);

        mSearchResultRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.LayoutManagerType.GRID,
            CalculateUtils.dpToPx(context, 5.0F)));
        // The grid uses two columns, and the spacing decoration adds 5dp converted to pixels.
        layoutManager = new GridLayoutManager(context, 2);
        mSearchResultRecyclerView.setLayoutManager(layoutManager);
        mSearchResultRecyclerView.addOnScrollListener(scrollListener);

        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_golden));

        // Sets paging back to page 1 with no counts, so the first load takes the first-page
        // branches.
        resetPaging();
    }

    private void loadGoods() {
        // Only page 1 shows the full-screen loading bar; later pages rely on the list footer set
        // by the scroll listener.
        if (getPageIndex() == 1) {
            mNoResultHint.setVisibility(View.GONE);
            mLoadingBar.setVisibility(View.VISIBLE);
        }
        // execute search results loading task
        if (loadTask != null) {
            // cancel(false) only marks the old task as cancelled and does not interrupt a network
            // call already in progress.
            loadTask.cancel(false);
        }
        loadTask = new LoadSearchGoods(context, this);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{keyword, currentSort});
    }

    @Override
    public void search(String keyword) {
        // Old items are cleared right away, so stale results do not stay visible while the new
        // first page loads.
        if (goodsAdapter != null) {
            goodsAdapter.clear();
        }

        this.keyword = keyword;
        // Newest always sends sortType 1. Sales sends 1 when checked, and price sends 0 when
        // checked.
        if (SORT_NEWEST.equals(currentSort)) {
            sortType = 1;
        } else if (SORT_SALES.equals(currentSort)) {
            sortType = mSalesCheckedTextView.isChecked() ? 1 : 0;
        } else if (SORT_PRICE.equals(currentSort)) {
            sortType = mPriceCheckedTextView.isChecked() ? 0 : 1;
        }

        // Resetting before loadGoods makes the task request page 1 and lets onTaskResult rebuild
        // the adapter.
        resetPaging();
        loadGoods();
    }

    /**
     * 增加分页页码
     */
    private synchronized void increasePageIndex() {
        // Synchronized with resetPaging because the task thread also reads pageIndex.
        pageIndex ++;
    }

    /**
     *
     * @return 分页页码
     */
    private int getPageIndex() {
        return pageIndex;
    }

    /**
     * 重置分页参数
     */
    private synchronized void resetPaging() {
        pageIndex = 1;
        loadedCount = 0;
        maxCount = 0;
    }

    @Override
    public void onTaskResult(int what, Object data) {
        // 258 is the code doSearch sets only when the reply held at least one item, so response
        // and its goods list are non-null here.
        if (what == 258) {
            ListSearchGoods response = (ListSearchGoods) data;

            maxCount = response.getMaxCount();
            // For example, if page 1 returns 10 items with max_count 25, maxCount becomes 25 and
            // loadedCount becomes 10.
            loadedCount += response.getGoodsList().size();

            // The first page gets a fresh adapter wrapped in the header/footer adapter, which the
            // footer helpers below work on.
            if (getPageIndex() == 1) {
                // first page
                mLoadingBar.setVisibility(View.GONE);
                mNoResultHint.setVisibility(View.GONE);
                mSearchContent.setVisibility(View.VISIBLE);
                goodsAdapter = new GoodsGridAdapter(context);
                goodsAdapter.setGoodsList(response.getGoodsList());
                headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(goodsAdapter);
                mSearchResultRecyclerView.setAdapter(headerFooterAdapter);
            } else {
                // load more
                goodsAdapter.addGoodsList(response.getGoodsList());
                // The footer goes back to Normal so that the scroll listener's Loading check lets
                // the next page load.
                RecyclerViewStateUtils.setFooterState(mSearchResultRecyclerView,RecyclerViewLoadingFooter.State.Normal);
            }
        } else {
            // Any failure on page 1 replaces the list with the no-result hint.
            if (getPageIndex() == 1) {
                mLoadingBar.setVisibility(View.GONE);
                mNoResultHint.setVisibility(View.VISIBLE);
                mSearchContent.setVisibility(View.INVISIBLE);
            }

            // 265 means the reply had no items. Setting maxCount to loadedCount stops further page
            // requests.
            if (what == 265) {
                maxCount = loadedCount;
                RecyclerViewStateUtils.showFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            } else {
                // The other codes (257 exception, 259 non-zero API code, 264 missing parameters)
                // show an error footer whose click retries the same page.
                RecyclerViewStateUtils.showFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.NetWorkError,
                        retryClickListener);
            }
        }
    }


    /**
     * Runs doSearch on a worker thread and stores its result code in the inherited code field.
     */
    private class LoadSearchGoods extends BaseTask {

        public LoadSearchGoods(Context context, ITaskCallBack callback) {
            super(context, callback);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doSearch((String[]) params);
        }

        /**
         * Returns null when the parameters are missing or an exception is thrown, and in those
         * cases only code tells what happened.
         */
        protected ListSearchGoods doSearch(String... params) {
            ListSearchGoods res = null;

            // keyword, type
            if (params == null || params.length < 2) {
                LogUtils.e(TAG,"缺少部分请求参数");
                code = 264;
            } else {
                try {
                    // sortType and pageIndex are read from the fragment when the task runs, not
                    // when loadGoods started it.
                    BaseResponse response = NetworkInterface.getInstance(context).searchGoods(
                            params[0],params[1],sortType,getPageIndex(),pageSize
                    );

                    res = new ListSearchGoods();
                    res.setCode(response.getCode());
                    res.setMessage(response.getMessage());
                    res.setData(response.getData());

                    // A server code of 0 means success; only then is the data string parsed as a
                    // JSON object.
                    if (res.getCode() == 0) {
                        final JSONObject dataObj = new JSONObject(res.getData());

                        // optInt yields 0 when max_count is absent, which leaves no further pages
                        // to request.
                        res.setMaxCount(dataObj.optInt("max_count"));

                        if (dataObj.has("data_list")) {
                            JSONArray dataArray = dataObj.optJSONArray("data_list");
                            if (dataArray != null && dataArray.length() > 0) {
                                List<GoodsInList> goodsInLists = new ArrayList<>();

                                for (int i = 0; i < dataArray.length(); i ++) {
                                    JSONObject goodsObj = dataArray.optJSONObject(i);
                                    // Each list entry is mapped to a GoodsInList through its JSON
                                    // string form.
                                    GoodsInList goods = JsonMapperUtils.fromJson(
                                            goodsObj.toString(), GoodsInList.class);
                                    goodsInLists.add(goods);
                                }
                                res.setGoodsList(goodsInLists);
                                code = 258;
                            } else {
                                code = 265;
                            }
                        } else {
                            code = 265;
                        }
                    } else {
                        // api返回的状态码为非0时，请求接口返回状态错误
                        code = 259;
                    }
                } catch (Exception e) {
                    code = 257;
                    e.printStackTrace();
                }
            }
            return res;
        }
    }


    /**
     * Carries the server's total count and one page of goods next to the BaseResponse fields;
     * goodsList is set only when items were parsed.
     */
    private class ListSearchGoods extends BaseResponse {

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<GoodsInList> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsInList> goodsList) {
            this.goodsList = goodsList;
        }

        private int maxCount;
        private List<GoodsInList> goodsList;
    }
}
