/*
 * Declares the paging and scrolling operations a channel screen uses: loading the first or a given
 * page, tracking the current page, the page size, the total and loaded counts behind isAllLoaded,
 * and attaching back-to-top and load-more scroll listeners.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public interface ChannelPresenter {

    /**
     * 上拉显示隐藏顶部按钮
     */
    void attachScrollListener(RecyclerView recyclerView);


    /**
     * 加载的方法
     */
    void loadPage(Context context, int offset);

    /**
     * 首次加载
     */
    void loadFirstPage(Context context);

    /**
     * 解除 view 的引用
     */
    void detachView();

    /**
     * 滚到顶部
     */
    void scrollToTop(RecyclerView recyclerView);

    /**
     * 添加更多加载
     */
    void addLoadMoreListener(RecyclerView recyclerView);

    /**
     * 判断是否全部加载完成
     */
    boolean isAllLoaded();

    int getCurrentPage();

    int getPageSize();

    void reset();

    void nextPage();

    void setTotalCount(int totalCount);

    void addLoadedCount(int loadedCount);

}
