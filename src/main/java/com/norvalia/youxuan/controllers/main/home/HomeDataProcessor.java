/*
 * Declares the home screen's three data operations: channel loading, daily check-in and the
 * new-user gift entry. Each operation reports through its own listener interface. In each one,
 * onStart comes first, followed by exactly one of a network-lost, error or success callback.
 */
package com.norvalia.youxuan.controllers.main.home;

import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.response.BaseResponse;

import java.util.List;

/**
 * 主页数据处理接口
 * 1.频道数据
 * 2.签到数据
 * 3.新人专享礼包
 */
public interface HomeDataProcessor {
    /**
     * 签到
     * @param listener 监听回调
     */
    void checkIn(CheckInListener listener);

    /**
     * 加载频道
     * @param listener 监听回调
     */
    void loadChannels(OnLoadListener listener);

    /**
     * 获取新人专享礼包数据
     * @param listener 监听回调
     */
    void obtainNewsGift(OnObtainNewsGiftListener listener);

    interface CheckInListener {
        void onStart();
        /**
         * HomeDataProcessorImpl passes checkInNum as the server's checkin_num minus one, and
         * passes the other two values unchanged.
         */
        void onSuccess(int checkInNum, int fixtipTimes, int checkInScore);
        void onError(String errorMsg);
        void onNetworkLost();
    }

    interface OnLoadListener {
        void onStart();
        void onError(String errorMsg);
        void onChannelsLoaded(List<HomeChannel> channels);
        void onNetworkLost();
    }

    interface OnObtainNewsGiftListener {
        void onStart();
        void onSuccess(BaseResponse response);
        void onError(String errorMsg);
        void onNetworkLost();
    }
}
