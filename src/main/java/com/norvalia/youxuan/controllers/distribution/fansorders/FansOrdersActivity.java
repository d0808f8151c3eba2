/*
 * Shows a paged list of fans' orders with totals for reward and paid amount, and leaves all
 * fetching to a presenter that calls back into the view methods here. initViews binds the views,
 * sets up the list and pull-to-refresh, and zeroes the totals. initPresenter creates the presenter
 * and attaches Paginate, whose callbacks ask the presenter for the page to load, whether a load is
 * running and whether pages remain. A refresh resets the presenter to page 1; the first page then
 * replaces the list, while later pages are appended.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.distribution.FansOrder;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.DividerItemDecoration;
import com.paginate.Paginate;

import java.util.List;
import java.util.Locale;

public class FansOrdersActivity extends BaseActivity implements FansOrdersView{
    private static final String logTag = FansOrdersActivity.class.getSimpleName();
    private FansOrdersPresenter presenter;
    @Bind(R.id.fans_order_loading)
    LinearLayout loading;
    @Bind(R.id.fans_order_no_order)
    TextView emptyResult;
    @Bind(R.id.fans_orders_total_reward)
    TextView totalReward;
    @Bind(R.id.fans_orders_total_orders)
    TextView totalOrders;
    @Bind(R.id.fans_orders_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.fans_orders_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    private FansOrdersAdapter adapter;

    /**
     * Stays null until initPresenter runs, hence the null checks before each use.
     */
    private Paginate paginate;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fans_orders);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        adapter = new FansOrdersAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, "#F7F8F9");
        // The gap between rows is 5 dp, converted to pixels for this device.
        itemDecoration.setmItemSize(CalculateUtils.dipToPx(context,5.0F));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-enables paging that an earlier short page switched off.
                if(paginate != null){
                    paginate.setHasMoreDataToLoad(true);
                }
                // The reset comes first so the load below asks for page 1 and its result replaces
                // the list.
                presenter.resetPage();
                presenter.loadPage(presenter.getCurrentPage());
            }
        });
        hideEmptyView();
        totalReward.setText("0.0");
        totalOrders.setText("0.0");
    }

    @Override
    protected void initTitle() {
        titleTextView.setText(getString(R.string.distribution_fans_order_page_title));
    }

    @Override
    public void initPresenter() {
        presenter = new FansOrdersPresenterImpl(context, this);
        Paginate.Callbacks callbacks = new Paginate.Callbacks(){

            @Override
            public void onLoadMore() {
                // currentPage is advanced only after a successful load, so this asks for the next
                // unseen page, or retries a page whose load failed.
                presenter.loadPage(presenter.getCurrentPage());
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }

            @Override
            public boolean hasLoadedAllItems() {
                // With 45 orders and 20 per page there are 3 pages; after page 3 loads,
                // currentPage is 4, so this turns true.
                return !presenter.hasMorePages();
            }
        };
        // Paginate calls onLoadMore when the list scrolls to within 2 items of its end.
        paginate = Paginate.with(recyclerView,callbacks)
                .setLoadingTriggerThreshold(2)
                .build();
    }

    @Override
    public void showEmptyMessage(String message) {
        emptyResult.setText(message);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
        // Also stops the pull-to-refresh spinner, so a refresh ends when its load reports back.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyView() {
        emptyResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyResult.setVisibility(View.GONE);
    }

    @Override
    public void disableLoadMore() {
        if(paginate != null){
            paginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void showNoMoreData() {
        if(paginate != null){
            // Detaches Paginate from the list, so scrolling stops triggering loads instead of only
            // being marked as complete.
            paginate.unbind();
        }
    }

    @Override
    public void showTotalReward(String amount) {
        totalReward.setText(amount);
    }

    @Override
    public void showTotalOrders(String amount) {
        totalOrders.setText(amount);
    }

    @Override
    public void showOrders(int newPage, List<FansOrder> orders) {
        // Page 1 replaces the rows, so a refresh clears what was shown; later pages append.
        if(newPage == 1){
            LogUtils.debug(logTag,"first page data loaded.");
            adapter.replaceOrders(orders);
        }else{
            LogUtils.debug(logTag,String.format(Locale.CHINESE,"page %d data loaded.",newPage));
            adapter.appendOrders(orders);
        }
    }
}
