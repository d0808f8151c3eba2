/*
 * Keeps the paging state for the fans-orders list and turns data-processor callbacks into view
 * updates. currentPage is the next page to request. A successful load sets totalPages from the
 * server's count and advances currentPage, while errors leave it unchanged. Every callback checks
 * the view first, so results that arrive after detach are ignored.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.content.Context;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.distribution.FansOrder;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.List;
import java.util.Locale;

public class FansOrdersPresenterImpl implements FansOrdersPresenter{
    private final String logTag = FansOrdersPresenterImpl.class.getSimpleName();
    /**
     * The page size sent with each request and used to work out the page count.
     */
    private final int pageSize = 20;
    /**
     * Set when a load starts and cleared when it ends; Paginate reads it to avoid starting a
     * second load.
     */
    private boolean loading = false;
    private int currentPage = 1;
    /**
     * Stays 1 until the first successful load reports the total count.
     */
    private int totalPages = 1;
    private Context context;
    private FansOrdersView view;
    private FansOrdersDataProcessor dataProcessor;

    public FansOrdersPresenterImpl(Context context,FansOrdersView view){
        this.context = context;
        this.view = view;
        this.dataProcessor = new FansOrdersDataProcessorImpl();
    }

    @Override
    public void resetPage() {
        currentPage = 1;
        totalPages = 1;
    }

    @Override
    public void nextPage() {
        currentPage ++;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean hasMorePages() {
        // Uses <= because currentPage is the next page to fetch: with 3 pages, page 3 remains
        // until currentPage reaches 4.
        return currentPage <= totalPages;
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public synchronized void loadPage(final int page) {
        dataProcessor.loadOrders(context, pageSize, page, new FansOrdersDataProcessor.OnLoadListener() {
            @Override
            public void onLoadStart() {
                loading = true;
                if(view == null) return;
                // Only the first page shows the full loading view; later pages load behind the
                // list.
                if(page <= 1){
                    view.showLoading();
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if(view == null) return;
                view.hideLoading();
                view.showEmptyView();
                view.showEmptyMessage("network lost.");
            }

            @Override
            public void onLoadError(String message) {
                loading = false;
                if(view == null) return;
                view.hideLoading();
                view.showEmptyView();
                view.showEmptyMessage(message);
            }

            @Override
            public void onEmpty() {
                loading = false;
                if(view == null) return;
                view.hideLoading();
                view.showEmptyView();
                view.showEmptyMessage(context.getString(R.string.distribution_fans_order_no_order));
                // An empty result also detaches Paginate, so scrolling does not keep asking for
                // more.
                view.showNoMoreData();
            }

            @Override
            public void onTotalRewardLoaded(String fenxiaoAmount) {
                if(view == null) return;
                view.showTotalReward(fenxiaoAmount);
            }

            @Override
            public void onTotalOrdersLoaded(String goodsPayPrice) {
                if(view == null) return;
                view.showTotalOrders(goodsPayPrice);
            }

            @Override
            public void onLoadSuccess(int maxCount, List<FansOrder> orders) {
                // A page requested before a refresh reset the paging is dropped.
                if(view == null || page != currentPage) return;
                // Ceiling division: 45 orders at 20 per page gives 2 + 1 = 3 pages, while 40 gives
                // exactly 2.
                totalPages = (maxCount/pageSize) + ((maxCount % pageSize) > 0 ? 1 : 0);
                LogUtils.debug(logTag,String.format(Locale.CHINESE,"total count : %d, total page: %d",maxCount,totalPages));
                nextPage();
                view.hideLoading();
                view.hideEmptyView();
                view.showOrders(page,orders);
                // A page shorter than pageSize is taken as the last one, even if totalPages says
                // otherwise.
                if(orders != null && orders.size() < pageSize){
                    view.disableLoadMore();
                }
                loading = false;
            }
        });
    }

    @Override
    public void detach() {
        // Results arriving after this are dropped by the null view checks.
        view = null;
        dataProcessor = null;
    }
}
