package com.norvalia.youxuan.controllers.distribution;

import android.content.Context;

import com.norvalia.youxuan.models.distribution.DistributionRes;

public interface DistributionDataProcessor {
    /**
     * Listener for loading data from server end.
     */
    public interface OnLoadListener {
        /**
         * Called first. The implementation then calls at most one of onSuccess, onFailure or
         * onNetworkLost.
         */
        void onLoading();
        void onSuccess(DistributionRes res);
        void onFailure(String message);
        void onNetworkLost();
    }

    /**
     * Load distribution data from server end.
     */
    public void loadData(Context context, OnLoadListener listener);
}
