/*
 * Callbacks the home presenter uses: loading and offline hints, the floating button, toasts, the
 * check-in icon and dialog, a popup message, and the list of channels to show.
 */
package com.norvalia.youxuan.controllers.main.home;

import com.norvalia.youxuan.models.home.HomeChannel;

import java.util.List;

/**
 * 首页视图接口
 */
public interface HomeView {
    void showLoading();

    void hideLoading();

    void showOfflineHint();

    void hideOfflineHint();

    void showFab();

    void hideFab();

    void showToast(String msg);

    void setCheckInIcon();

    void setCheckInDoneIcon();

    void showCheckInDialog(int checkInNum, int fixtipTimes, int checkInScore);

    void showPopDialog(String msg);

    void showChannels(List<HomeChannel> channels);
}
