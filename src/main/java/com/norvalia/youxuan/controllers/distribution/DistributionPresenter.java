/*
 * Actions the distribution-center page asks of its presenter: load data, open each sub-page or
 * share, and release on destroy.
 */
package com.norvalia.youxuan.controllers.distribution;

/**
 * 分销中心的Presenter
 */
public interface DistributionPresenter {
    void loadData();
    void openRules();
    void openFans();
    void openFansOrders();
    void openWithdraw();
    void openShare();
    void destroy();
}
