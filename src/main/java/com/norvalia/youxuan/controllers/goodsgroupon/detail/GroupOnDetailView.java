/*
 * Screen operations the presenter calls to show and hide loading, fill in group-buy data, and
 * raise dialogs.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import com.norvalia.youxuan.models.groupon.GroupOnDetail;

@SuppressWarnings("ALL")
public interface GroupOnDetailView {

    void showLoading();
    void setGoodsInfo(GroupOnDetail data);
    void showError(String errorMsg);
    void showDialog(String msg, boolean finishOnDismiss);
    void hideLoading();
    void shareGroupOn();
}
