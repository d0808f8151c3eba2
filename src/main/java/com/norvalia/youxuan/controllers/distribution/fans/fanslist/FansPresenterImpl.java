/*
 * Keeps the paging state for the fans list and turns each data-processor callback into view
 * updates. currentPage is the next page to request and starts at 1. A successful load of that page
 * sets totalPages from the reported count and advances currentPage. Errors, a lost network and
 * empty results leave the page unchanged and show the empty view with a message. The loading flag
 * is raised at start and lowered again in the result handlers, and the fragment's Paginate reads
 * it through isLoading.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.content.Context;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.distribution.Fans;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.List;
import java.util.Locale;

public class FansPresenterImpl implements FansPresenter {

    private final String tag = FansPresenterImpl.class.getSimpleName();

    private final int pageSize = 20;
    private boolean loading = false;
    private int currentPage = 1;
    private int totalPages = 1;

    private Context context;
    private FansView view;
    private FansDataProcessor processor;

    public FansPresenterImpl(Context context, FansView view) {
        this.context = context;
        this.view = view;
        processor = new FansDataProcessorImpl();
    }

    @Override
    public void resetPage() {
        currentPage = 1;
        totalPages = 1;
    }

    @Override
    public void nextPage() {
        currentPage++;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean hasMorePages() {
        // currentPage points one past the last loaded page. With 3 pages, this stays true until
        // page 3 has loaded and currentPage becomes 4.
        return currentPage <= totalPages;
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public synchronized void loadPage(final int page) {
        processor.loadFans(context, page, pageSize, new FansDataProcessor.OnLoadListener() {
            @Override
            public void onLoadStart() {
                loading = true;
                // Only the first page shows the refresh spinner; later pages load without it.
                if (page <= 1) {
                    view.showRefreshing();
                }
                view.hideEmptyView();
            }

            @Override
            public void onNetworkLost() {
                view.hideRefreshing();
                view.showEmptyView();
                view.showEmptyMessage("network lost.");
                loading = false;
            }

            @Override
            public void onLoadError(String message) {
                view.hideRefreshing();
                view.showEmptyView();
                view.showEmptyMessage(message);
                loading = false;
            }

            @Override
            public void onEmpty() {
                view.hideRefreshing();
                view.showEmptyView();
                view.showEmptyMessage(context.getString(R.string.distribution_fans_order_no_fans));
                // An empty result also unbinds Paginate from the list, so no further
                // scroll-triggered loads follow.
                view.resetPaginate();
                loading = false;
            }

            @Override
            public void onLoadSuccess(int totalCount, List<Fans> fansList) {
                // A page requested before a refresh reset the paging is dropped.
                if (page != currentPage) {
                    return;
                }
                // This is ceiling division. A totalCount of 45 with pageSize 20 gives 2 + 1 = 3
                // pages, while 40 gives exactly 2.
                totalPages = totalCount / pageSize + ((totalCount % pageSize > 0) ? 1 : 0);
                LogUtils.debug(tag, String.format(Locale.CHINESE, "total count : %d, total page: %d", totalCount, totalPages));
                nextPage();
                view.hideRefreshing();
                view.hideEmptyView();
                view.showFans(page, fansList);
                // A page shorter than pageSize is taken as the last one and switches off loading
                // more, even when totalPages would allow more.
                if (fansList != null && fansList.size() < pageSize) {
                    view.disableLoadMore();
                }
                loading = false;
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
        processor = null;
    }
}
