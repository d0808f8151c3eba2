/*
 * Callbacks for the paged fans-orders page: loading and empty states, end-of-list signals, reward
 * and order totals as strings, and each loaded page of orders with its page number.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import com.norvalia.youxuan.models.distribution.FansOrder;

import java.util.List;

/**
 * 粉丝订单页面
 */
public interface FansOrdersView {
    void showLoading();
    void hideLoading();
    void showEmptyView();
    void hideEmptyView();
    void showEmptyMessage(String message);
    void disableLoadMore();
    void showNoMoreData();
    void showTotalReward(String amount);
    void showTotalOrders(String amount);
    void showOrders(int newPage, List<FansOrder> orders);
}
