/*
 * Shows a two-column grid of goods for a keyword, fetched page by page on a background task and
 * ordered by a sort key and direction chosen through three sort tags. onSearch, which each sort
 * handler also calls, clears the adapter, derives sortType, resets paging and loads page 1. The
 * scroll listener then requests more pages while loadedCount is below totalCount, and the footer's
 * retry listener reloads the current page after an error. Each load captures searchGeneration, so
 * results from a search that has since been replaced never reach callback. On page 1, callback
 * builds a fresh adapter or shows the no-result hint; later pages append to the grid and update
 * the footer.
 */
package com.norvalia.youxuan.controllers.search;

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
 * Shows search results in a paged grid that can be sorted by newest, sales or price.
 */
public class SearchResultFragment extends Fragment implements IActionSearch, ITaskCallBack {

    /**
     * Filled by ButterKnife.bind in initViews. The ids must exist in the fragment_search_results
     * layout.
     */
    @Bind(R.id.search_result_loading)
    ProgressBar mLoadingBar;
    @Bind(R.id.search_result_no_result)
    RelativeLayout mNoResultHint;
    @Bind(R.id.search_result_content)
    LinearLayout mSearchContent;
    @Bind(R.id.search_result_recyclerview)
    RecyclerView mSearchResultRecyclerView;
    @Bind(R.id.search_result_sorttag_newest)
    CheckedTextView mNewestCheckedTextView;
    @Bind(R.id.search_result_sorttag_sales)
    CheckedTextView mSalesCheckedTextView;
    @Bind(R.id.search_result_sorttag_price)
    CheckedTextView mPriceCheckedTextView;

    /**
     * Captured in onCreate from the hosting activity, before onCreateView needs it for the layout
     * manager, item spacing and tasks.
     */
    private Context context;
    /**
     * Last keyword given to onSearch, which the sort handlers reuse. Before the first onSearch
     * call it is null.
     */
    private String keyword;
    private GridLayoutManager layoutManager;
    private GoodsGridAdapter goodsAdapter;

    private final String logTag = SearchResultFragment.class.getSimpleName();
    /**
     * Sent as the second search parameter; sortKey holds whichever of these is active.
     */
    private final String newestSortKey = "news";
    private final String salesSortKey = "hots";
    private final String priceSortKey = "price";
    /**
     * One-based. Page 1 decides whether loading shows the full-screen spinner and whether a result
     * replaces the adapter.
     */
    private int pageIndex = 1;
    /**
     * Paging stops once loadedCount reaches totalCount. With max_count 25 and pageSize 10, pages 1
     * to 3 bring 10 + 10 + 5 = 25 items, and the next scroll shows TheEnd.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    private int pageSize = 10;
    /**
     * Changes on each paging reset; results from requests started before the reset are ignored.
     */
    private int searchGeneration = 0;
    /**
     * Direction flag sent with each request, set in onSearch from the active tag and its checked
     * state.
     */
    private int sortType = 1;
    private String sortKey = newestSortKey;

    /**
     * Wraps goodsAdapter so the loading footer can be shown; a new one is made for each first
     * page.
     */
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter = null;

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer still in Loading means a page request is in flight, so no second one is
            // started.
            RecyclerViewLoadingFooter.State state = RecyclerViewStateUtils.getFooterState(mSearchResultRecyclerView);
            if (state == RecyclerViewLoadingFooter.State.Loading) {
                LogUtils.debug(logTag, "the state is Loading, just wait..");
            } else {
                if (loadedCount < totalCount) {
                    // loading more
                    RecyclerViewStateUtils.updateFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
                    // Must come before loadGoods, because fetchGoods reads the page index when the
                    // task runs. After a failed page the same page is requested again.
                    if (state != RecyclerViewLoadingFooter.State.NetWorkError) {
                        incrementPageIndex();
                    }
                    loadGoods();
                } else {
                    //the end
                    RecyclerViewStateUtils.updateFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    /**
     * Reloads the current pageIndex without advancing it, because the failed page was never
     * counted.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.updateFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.Loading, null);
            loadGoods();
        }
    };

    @OnClick(R.id.search_result_sorttag_newest_layout)
    void onNewestClicked(){
        sortKey = newestSortKey;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
        mSalesCheckedTextView.setChecked(false);
        mSalesCheckedTextView.setEnabled(false);
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        mPriceCheckedTextView.setChecked(false);
        mPriceCheckedTextView.setEnabled(false);
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        onSearch(keyword);
    }

    @OnClick(R.id.search_result_sorttag_sales_layout)
    void onSalesClicked(){
        sortKey = salesSortKey;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        mPriceCheckedTextView.setChecked(false);
        mPriceCheckedTextView.setEnabled(false);
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        mSalesCheckedTextView.setEnabled(true);
        mSalesCheckedTextView.setChecked(!mSalesCheckedTextView.isChecked());
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
        onSearch(keyword);
    }

    @OnClick(R.id.search_result_sorttag_price_layout)
    void onPriceClicked(){
        sortKey = priceSortKey;
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        mSalesCheckedTextView.setChecked(false);
        mSalesCheckedTextView.setEnabled(false);
        mSalesCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_999));
        mPriceCheckedTextView.setEnabled(true);
        mPriceCheckedTextView.setChecked(!mPriceCheckedTextView.isChecked());
        mPriceCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
        onSearch(keyword);
    }

    /**
     * Takes no arguments; the keyword arrives later through onSearch.
     */
    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters from XML are
        // not applied.
        View rootView = inflater.inflate(R.layout.fragment_search_results, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView){
        // Must run before the next lines, which use the bound recycler view and text views.
        ButterKnife.bind(this, rootView);
        // Converts 5dp to pixels for the gap between grid items.
        mSearchResultRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.LayoutManagerType.GRID, CalculateUtils.dipToPx(context, 5.0F)));
        layoutManager = new GridLayoutManager(context, 2);
        mSearchResultRecyclerView.setLayoutManager(layoutManager);
        mSearchResultRecyclerView.addOnScrollListener(scrollListener);

        // Marks newest as active to match the initial sortKey.
        mNewestCheckedTextView.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
        // Starts at page 1 with zero counts and moves the generation on.
        resetPaging();
    }

    private void loadGoods(){
        // Later pages show progress through the footer, which the scroll listener or the retry
        // listener sets before calling here.
        if (getPageIndex() == 1) {
            mNoResultHint.setVisibility(View.GONE);
            mLoadingBar.setVisibility(View.VISIBLE);
        }
        // Compared when the task reports back. A resetPaging call in the meantime changes
        // searchGeneration, and the stale result is dropped.
        final int generation = searchGeneration;
        new LoadSearchGoods(context, new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object data) {
                if (generation == searchGeneration) {
                    SearchResultFragment.this.callback(resultCode, data);
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{keyword, sortKey});
    }

    @Override
    public void onSearch(String keyword) {
        // Old goods are removed at once, before the new first page arrives and replaces the
        // adapter.
        if (goodsAdapter != null) {
            goodsAdapter.clearGoods();
        }
        this.keyword = keyword;
        // Maps the tag state to sortType: newest gives 1, checked sales gives 1, and checked price
        // gives 0. Unchecked sales and price flip those values.
        if (newestSortKey.equals(sortKey)) {
            sortType = 1;
        } else if (salesSortKey.equals(sortKey)) {
            sortType = mSalesCheckedTextView.isChecked() ? 1 : 0;
        } else if (priceSortKey.equals(sortKey)) {
            sortType = mPriceCheckedTextView.isChecked() ? 0 : 1 ;
        }
        // Must come before loadGoods so the request asks for page 1 and any result of the previous
        // search is ignored.
        resetPaging();
        loadGoods();
    }

    /**
     * Called by the scroll listener just before loadGoods, so the task requests the next page.
     */
    private synchronized void incrementPageIndex(){
        pageIndex ++;
    }

    private int getPageIndex(){
        return pageIndex;
    }

    private synchronized void resetPaging(){
        // Invalidates the callbacks of every load started before this reset.
        searchGeneration ++;
        pageIndex = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    @Override
    public void callback(int resultCode, Object data) {
        // 258: goods loaded successfully
        if (resultCode == 258) {
            ListSearchGoods rsp = (ListSearchGoods)data;
            // Overwritten from each page's max_count, which is 0 when the server omits it.
            totalCount = rsp.getMaxCount();
            loadedCount += rsp.getGoods().size();
            // A first page replaces both adapters, so the grid shows only this search's goods.
            if (getPageIndex() == 1) {
                mLoadingBar.setVisibility(View.GONE);
                mNoResultHint.setVisibility(View.GONE);
                mSearchContent.setVisibility(View.VISIBLE);
                goodsAdapter = new GoodsGridAdapter(context);
                goodsAdapter.addGoods(rsp.getGoods());
                wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(goodsAdapter);
                mSearchResultRecyclerView.setAdapter(wrapperAdapter);
            } else {
                // Appends the page, then sets the footer back to Normal so the scroll listener
                // will request the next one.
                goodsAdapter.addGoodsQuietly(rsp.getGoods());
                RecyclerViewStateUtils.setFooterState(mSearchResultRecyclerView, RecyclerViewLoadingFooter.State.Normal);
            }
        } else {
            // Every other code, including 265 for an empty list, ends up here. On page 1 the
            // no-result hint is shown; an empty list ends paging, other codes offer a retry.
            if (getPageIndex() == 1) {
                mLoadingBar.setVisibility(View.GONE);
                mNoResultHint.setVisibility(View.VISIBLE);
                mSearchContent.setVisibility(View.INVISIBLE);
            }
            if (resultCode == 265) {
                // Caps the total at what is already shown, so later scrolls go straight to TheEnd.
                // With 20 loaded and an empty page 3, totalCount becomes 20.
                totalCount = loadedCount;
                RecyclerViewStateUtils.updateFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.TheEnd, null);
            } else {
                // Marks the footer NetWorkError. The next scroll then asks for the same page again
                // instead of advancing.
                RecyclerViewStateUtils.updateFooter(getActivity(), mSearchResultRecyclerView, pageSize, RecyclerViewLoadingFooter.State.NetWorkError, retryClickListener);
            }
        }
    }

    /**
     * Runs the search request off the fragment's callback path and sets the inherited resultCode
     * that selects the branch in callback.
     */
    private class LoadSearchGoods extends BaseTask<String, Void, Object> {

        public LoadSearchGoods(Context context, ITaskCallBack cb) {
            super(context, cb);
        }

        @Override
        protected Object doInBackground(String[] params) {
            return fetchGoods(params);
        }

        /**
         * Expects the keyword and the sort key; sets resultCode to 258 (success), 265 (empty list),
         * 259 (server error), 257 (exception) or 264 (missing parameters).
         */
        protected ListSearchGoods fetchGoods(String ... args){
            ListSearchGoods rsp = null;
            if (args == null || args.length < 2) {
                LogUtils.error(logTag, "缺少部分请求参数");
                resultCode = 264;
            } else {
                try {
                    // The sort direction and page come from the fragment's fields at the moment of
                    // the call, not from the task parameters.
                    BaseResponse baseResponse = NetworkInterface.getInstance(mContext).search(args[0], args[1], sortType, getPageIndex(), pageSize);
                    rsp = new ListSearchGoods();
                    rsp.setCode(baseResponse.getCode());
                    rsp.setMessage(baseResponse.getMessage());
                    rsp.setData(baseResponse.getData());
                    // Only server code 0 is parsed; any other code becomes 259.
                    if (rsp.getCode() == 0) {
                        JSONObject rootJson = new JSONObject(rsp.getData());
                        rsp.setMaxCount(rootJson.optInt("max_count"));
                        if (rootJson.has("data_list")) {
                            JSONArray jarray = rootJson.optJSONArray("data_list");
                            // A missing, non-array or empty data_list reports 265, which callback
                            // treats as the end of the results.
                            if (jarray == null || jarray.length() <= 0) {
                                resultCode = 265;
                            } else {
                                List<GoodsInList> goods = new ArrayList<>();
                                for (int i = 0; i < jarray.length(); i++) {
                                    // A non-object entry makes optJSONObject return null, and
                                    // calling toString on it throws, so the catch reports 257.
                                    GoodsInList goodsItem = JsonMapperUtils.fromJson(jarray.optJSONObject(i).toString(), GoodsInList.class);
                                    goods.add(goodsItem);
                                }
                                rsp.setGoods(goods);
                                resultCode = 258;
                            }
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
            }
            // Null when parameters are missing or the request throws before rsp is built. callback
            // only dereferences it for 258.
            return rsp;
        }
    }

    /**
     * Adds max_count and the parsed goods to the code, message and raw data copied from the base
     * response.
     */
    private class ListSearchGoods extends BaseResponse {
        private int maxCount;
        private List<GoodsInList> goods;

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public List<GoodsInList> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsInList> goods) {
            this.goods = goods;
        }
    }
}
