/*
 * Declares how fans' orders are fetched a page at a time, with results, totals and failures
 * reported through OnLoadListener callbacks.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.content.Context;

import com.norvalia.youxuan.models.distribution.FansOrder;

import java.util.List;

public interface FansOrdersDataProcessor {
    /**
     * page and pageSize pick the slice to fetch; the shown implementation accepts a null listener.
     */
    void loadOrders(Context context, int pageSize, int page, OnLoadListener listener);

    /**
     * 回调函数
     */
    interface OnLoadListener {
        void onLoadStart();

        void onLoadSuccess(int maxCount, List<FansOrder> orders);

        void onLoadError(String message);

        void onNetworkError();

        void onTotalRewardLoaded(String fenxiaoAmount);

        void onEmpty();

        void onTotalOrdersLoaded(String goodsPayPrice);
    }
}
