/*
 * Callbacks the distribution-center presenter uses to drive the page: the loading indicator,
 * toasts, the loaded DistributionRes, and the fans and fan-orders tips.
 */
package com.norvalia.youxuan.controllers.distribution;

import com.norvalia.youxuan.models.distribution.DistributionRes;

/**
 * 分销中心页面
 */
public interface DistributionView {
    void showLoading();
    void hideLoading();
    void showToast(String toast);
    void showDistribution(DistributionRes distributionRes);
    void showMyFansTip();
    void hideMyFansTip();
    void showFansOrdersTip();
    void hideFansOrdersTip();
}
