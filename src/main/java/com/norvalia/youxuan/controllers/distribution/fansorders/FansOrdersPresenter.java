/*
 * Paging operations the fans-orders screen uses to load, reset and track pages.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

public interface FansOrdersPresenter {
    void resetPage();
    void loadPage(int page);
    void nextPage();
    int getCurrentPage();
    boolean hasMorePages();
    boolean isLoading();
    void detach();
}
