/*
 * Contract for loading one page of fans, which reports the start, a lost network, errors, an empty
 * result, or the fetched page together with the total count.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.content.Context;

import com.norvalia.youxuan.models.distribution.Fans;

import java.util.List;

public interface FansDataProcessor {
    interface OnLoadListener {
        void onLoadStart();
        void onNetworkLost();
        void onLoadError(String message);
        void onEmpty();
        void onLoadSuccess(int totalCount, List<Fans> fansList);
    }

    void loadFans(Context context, int page, int pageSize, OnLoadListener listener);
}
