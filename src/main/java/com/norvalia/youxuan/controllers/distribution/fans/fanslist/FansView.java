/*
 * Callbacks for the paged fans list: refresh indicator, empty state with a message, paging
 * control, and showFans with the page number and that page's fans.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import com.norvalia.youxuan.models.distribution.Fans;

import java.util.List;

/**
 * 粉丝列表页面
 */
public interface FansView {
    void showRefreshing();
    void hideRefreshing();
    void showEmptyView();
    void hideEmptyView();
    void showEmptyMessage(String message);
    void disableLoadMore();
    void resetPaginate();
    void showFans(int page, List<Fans> fansList);
}
