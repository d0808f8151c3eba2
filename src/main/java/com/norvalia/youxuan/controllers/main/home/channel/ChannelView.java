/*
 * Callbacks for one home channel's item list: loading, empty and error states, full replacement
 * versus appending of items, footer states for load-more, and the back-to-top button. Some actions
 * have two methods, such as onDataLoaded and setItems, which both take a full list.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import com.norvalia.youxuan.models.home.HomeItem;

import java.util.List;

/**
 * 首页频道视图接口
 */
public interface ChannelView {
    void showLoading();

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void onDataLoaded(List<HomeItem> items);

    void appendData(List<HomeItem> items);

    void showToast(String msg);

    void showGoToTopButton();

    void hideGoToTopButton();

    void showFooterLoading();

    void resetFooter();

    void onLoadMoreFinished();

    void showNetworkError();

    void showLoadFailed(String error);

    void showContent();

    void setItems(List<HomeItem> items);

    void appendItems(List<HomeItem> items);

    void showFooterNormal();

    void showFooterEnd();

    void showBackToTop();

    void hideBackToTop();
}
