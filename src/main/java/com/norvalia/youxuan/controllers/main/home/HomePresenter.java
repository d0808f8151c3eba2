/*
 * Lists the actions the home screen hands to its presenter.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.view.View;

/**
 * 主页事件处理接口
 */
public interface HomePresenter {
    void navigateToGift(View sharedView);

    void searchGoods();

    void loadData();

    void fetchNewsGift();

    void checkIn();

    void release();
}
