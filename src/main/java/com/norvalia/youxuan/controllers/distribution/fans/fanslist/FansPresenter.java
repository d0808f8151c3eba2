/*
 * Paging state and page loading for the fans list, plus releasing its view.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

public interface FansPresenter {
    void resetPage();
    void loadPage(int page);
    void nextPage();
    int getCurrentPage();
    boolean hasMorePages();
    boolean isLoading();
    void detachView();
}
