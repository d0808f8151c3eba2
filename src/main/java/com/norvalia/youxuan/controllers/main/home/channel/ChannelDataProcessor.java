/*
 * Declares how the channel screen asks for one page of home items, and the callbacks that report
 * start, success with counts, failure with a message, or no network.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Context;

import com.norvalia.youxuan.models.home.HomeItem;

import java.util.List;

/**
 * 请求数据接口 Data layer
 */
public interface ChannelDataProcessor {
    /**
     * Data load listener
     */
    interface OnLoadListener {
        void onLoadStart();
        void onLoadSuccess(List<HomeItem> items, int size, int totalSize);
        void onLoadFailed(String errorMsg);
        void onNetworkUnavailable();
    }

    void loadData(Context context, int page, int pageSize, OnLoadListener listener);
}
