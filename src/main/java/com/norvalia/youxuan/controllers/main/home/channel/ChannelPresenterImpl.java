/*
 * Drives paged loading for one home channel. It asks a ChannelDataProcessorImpl for pages of
 * pageSize items and gets each outcome back through the OnLoadListener callbacks, which update the
 * page counters and tell the ChannelView what to show. currentPage starts at 1; the load-more
 * listener advances it before each later request, and the failure callbacks step it back so the
 * same page is asked for again. loadedCount and totalCount decide when no further pages are
 * requested, and a summed scroll offset decides when the back-to-top button appears.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.models.home.HomeItem;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.RecyclerViewStateUtils;
import com.norvalia.youxuan.views.RecyclerViewLoadingFooter;

import java.util.List;

public class ChannelPresenterImpl implements ChannelDataProcessor.OnLoadListener, ChannelPresenter {

    private final String tag = ChannelPresenterImpl.class.getSimpleName();

    /**
     * Passed as the page size on every request, both first page and later ones.
     */
    private final int pageSize = 20;

    /**
     * One-based number of the last page requested; page 1 is treated as the first load that
     * replaces content, any higher page as an append.
     */
    private int currentPage;

    private int loadedCount;

    private int totalCount;

    private HomeChannel channel;

    private ChannelDataProcessor dataProcessor;

    private ChannelView view;

    private Context context;

    /**
     * Running sum of vertical scroll deltas since construction or the last scrollToTop, compared
     * with the screen height to show the back-to-top button.
     */
    private int scrollOffset;

    private int screenHeight;

    public ChannelPresenterImpl(Context context, HomeChannel channel, ChannelView view) {
        this.channel = channel;
        this.view = view;
        this.context = context;
        this.dataProcessor = new ChannelDataProcessorImpl(channel);
        this.screenHeight = PhoneUtils.getScreenHeight(context);
        this.scrollOffset = 0;
        currentPage = 1;
        loadedCount = 0;
        totalCount = 0;
        LogUtils.debug(tag, channel.toString());
    }

    @Override
    public void onLoadStart() {
        // Only the first page shows the full loading view; later pages show progress in the footer
        // instead.
        if (view != null && currentPage == 1) {
            view.showLoading();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        // Example: a request for page 3 fails, currentPage drops back to 2, and the next scroll to
        // the end advances to 3 and requests it again; page 1 is never decremented.
        boolean laterPage = currentPage > 1;
        if (laterPage) {
            currentPage -= 1;
        }
        if (view != null) {
            view.hideLoading();
            if (laterPage) {
                view.showFooterNormal();
            }
            view.showNetworkError();
        }
    }

    @Override
    public void onLoadFailed(String error) {
        // A failed later page is asked for again; showLoadFailed resets the footer.
        if (currentPage > 1) {
            currentPage -= 1;
        }
        if (view != null) {
            view.hideLoading();
            view.showLoadFailed(error);
        }
    }

    @Override
    public void onLoadSuccess(List<HomeItem> homeItems, int itemsSize, int totalSize) {
        // The total replaces the previous value while the loaded count accumulates; for example
        // with a total of 45, pages 1 and 2 bring the count to 40, page 3 adds 5 for 45 and
        // isAllLoaded becomes true.
        setTotalCount(totalSize);
        addLoadedCount(itemsSize);
        if (view != null) {
            // The first page replaces the list and ends any loading state; later pages are
            // appended.
            if (currentPage == 1) {
                view.hideLoading();
                view.showContent();
                view.setItems(homeItems);
                view.showFooterNormal();
                // Only channel id 0 sends the local broadcast saying its first page has loaded.
                if (channel != null && channel.getChannelId() == 0) {
                    Intent intent = new Intent("com.norvalia.youxuan.Action_MainDataLoaded");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } else {
                view.appendItems(homeItems);
                view.showFooterNormal();
            }
        }
    }

    /**
     * 滑动监听
     */
    @Override
    public void attachScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button shows only once scrolling has stopped at least one screen height
                // down; any other state change, such as dragging or settling, hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        scrollOffset >= screenHeight) {
                    view.showBackToTop();
                } else {
                    view.hideBackToTop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Downward scrolls add and upward scrolls subtract, so the sum tracks distance
                // from the top as long as scrolling is the only thing moving the list.
                scrollOffset += dy;
            }
        });
        // The button starts hidden until the first idle state past one screen height.
        view.hideBackToTop();
    }

    /**
     * 加载方法
     */
    @Override
    public void loadPage(Context context, int offset) {
        // The offset argument is forwarded unchanged as the page position; the load-more listener
        // passes the current page number here.
        dataProcessor.loadData(context, offset, pageSize, this);
    }

    @Override
    public void loadFirstPage(Context context) {
        // Only channel id 0 loads anything here, always as page 1, and the page counters are left
        // untouched.
        if (channel != null && channel.getChannelId() == 0)
            dataProcessor.loadData(context, 1, pageSize, this);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void scrollToTop(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
        // The offset is zeroed to match the jump to position 0, so the button will not reappear
        // until the list is scrolled a screen height again.
        scrollOffset = 0;
    }

    @Override
    public void addLoadMoreListener(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View v) {
                super.onLoadNextPage(v);
                // While the footer already shows Loading, a request is in flight, so a second
                // scroll to the end is ignored instead of asking for the next page twice.
                RecyclerViewLoadingFooter.State currentState = RecyclerViewStateUtils.getFooterState(recyclerView);
                if (currentState == RecyclerViewLoadingFooter.State.Loading) {
                    LogUtils.debug(tag, "the state is Loading, just wait..");
                    return;
                }

                // The footer is set to loading and the page is advanced before loadPage reads
                // getCurrentPage, so the request goes out for the new page number.
                if (!isAllLoaded()) {
                    view.showFooterLoading();
                    nextPage();
                    loadPage(context, getCurrentPage());
                } else {
                    view.showFooterEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean enable = true;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // enabled only while the top of the first child is visible
                    enable = recyclerView.getChildAt(0).getTop() >= 0;
                }
                recyclerView.setEnabled(enable);
            }
        });
    }

    @Override
    public boolean isAllLoaded() {
        // Both counts start at zero and reset to zero, so this reports true until a successful
        // load sets a larger total.
        return loadedCount >= totalCount;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void reset() {
        // Only the page counters are reset; the scroll offset and back-to-top state are left as
        // they are.
        currentPage = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    @Override
    public void nextPage() {
        currentPage += 1;
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void addLoadedCount(int loadedCount) {
        this.loadedCount += loadedCount;
    }
}
