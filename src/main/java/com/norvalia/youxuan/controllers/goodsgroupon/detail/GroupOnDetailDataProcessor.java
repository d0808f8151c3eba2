/*
 * Loads a groupon detail by id and reports start, success with the parsed GroupOnDetail, an error
 * reason or a missing network through OnLoadListener.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import android.content.Context;

import com.norvalia.youxuan.models.groupon.GroupOnDetail;

public interface GroupOnDetailDataProcessor {

    void loadGroupOnDetail(Context context, int groupOnId, OnLoadListener onLoadListener);

    interface OnLoadListener{
        void onLoadStart2();
        void onLoadSuccess(GroupOnDetail detail);
        void onLoadError(String reason);
        void onNoNetwork();
    }
}
