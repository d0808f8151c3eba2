/*
 * Mediates between DistributionView and DistributionDataProcessor: it loads data, pushes it to the
 * view and decides whether the fans and fan-orders markers appear. Marker state lives in SPFHelper
 * as two stored numbers per marker: the last total seen from the server and the total recorded
 * when the user last opened that list. A load that finds a larger count stores it and shows the
 * marker; opening the list copies the stored total into the clicked value and hides the marker.
 * The last successful response is kept for openShare. context is cast to Activity for transitions,
 * so it must be an Activity.
 */
package com.norvalia.youxuan.controllers.distribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.distribution.fans.FansActivity;
import com.norvalia.youxuan.controllers.distribution.fansorders.FansOrdersActivity;
import com.norvalia.youxuan.controllers.distribution.rules.DistributionRulesActivity;
import com.norvalia.youxuan.controllers.distribution.withdraw.WithdrawActivity;
import com.norvalia.youxuan.models.distribution.DistributionRes;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.SPFHelper;

public class DistributionPresenterImpl implements DistributionPresenter {
    private final String TAG = DistributionPresenterImpl.class.getSimpleName();

    private Context context;
    private DistributionView view;
    private DistributionDataProcessor dataProcessor;
    /**
     * Null until the first onSuccess; openShare checks for this.
     */
    private DistributionRes distributionRes;

    public DistributionPresenterImpl(Context context, DistributionView view) {
        this.context = context;
        this.view = view;
        this.dataProcessor = new DistributionDataProcessorImpl();
    }

    @Override
    public void openRules() {
        Intent intent = new Intent(context, DistributionRulesActivity.class);
        intent.putExtra("extra_navigate_to_bindcard", -1);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void openFans() {
        // Setting the clicked total equal to the stored total makes the next load's comparison
        // find them equal, so the marker stays hidden unless the count grows again.
        SPFHelper.getInstance().setLastClickedFans(SPFHelper.getInstance().getLastTotalFans());
        view.hideMyFansTip();
        context.startActivity(new Intent(context, FansActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void openFansOrders() {
        // Same bookkeeping as openFans, applied to the order counts.
        SPFHelper.getInstance().setLastClickedOrders(SPFHelper.getInstance().getLastTotalOrders());
        view.hideFansOrdersTip();
        context.startActivity(new Intent(context, FansOrdersActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void openWithdraw() {
        context.startActivity(new Intent(context, WithdrawActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void openShare() {
        // Sharing needs a loaded response with a non-empty fenxiao_url; otherwise it only logs and
        // the user sees nothing.
        if (distributionRes != null) {
            if (!TextUtils.isEmpty(distributionRes.getFenxiao_url())) {
                ExtraUtils.openBrowser(context, distributionRes.getFenxiao_url());
            } else {
                LogUtils.error(TAG, "fenxiao_url is empty.");
            }
        } else {
            LogUtils.error(TAG, "distribution resource is null.");
        }
    }

    @Override
    public void loadData() {
        dataProcessor.loadData(context, new DistributionDataProcessor.OnLoadListener() {
            @Override
            public void onLoading() {
                view.showLoading();
            }

            @Override
            public void onNetworkLost() {
                // Stops the spinner that onLoading started, since no task will run.
                view.hideLoading();
                view.showToast("network lost.");
            }

            @Override
            public void onFailure(String message) {
                // After destroy the view is null, so results arriving later are dropped.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(DistributionRes response) {
                if (view == null) {
                    return;
                }
                // The response is cached before the view is updated so openShare can use it as
                // soon as data appears.
                distributionRes = response;
                view.hideLoading();
                view.showDistribution(response);

                // Example: stored total 10, clicked 10. A response with 12 fans shows the marker
                // and stores 12. If the user has not opened the list, the next load finds 12 not
                // greater than 12 but clicked 10 differs from 12, so the marker stays. After the
                // user opens the list, clicked becomes 12 and the marker is hidden. A lower server
                // count never lowers the stored total.
                int lastFans = SPFHelper.getInstance().getLastTotalFans();
                if (response.getTotal_fans() > lastFans) {
                    view.showMyFansTip();
                    // record last time total fans amount
                    SPFHelper.getInstance().setLastTotalFans(response.getTotal_fans());
                } else if (SPFHelper.getInstance().getLastClickedFans() !=
                        lastFans) {
                    view.showMyFansTip();
                } else {
                    view.hideMyFansTip();
                }

                // Same decision as for fans, using the fan order count and its own stored totals.
                int lastOrders = SPFHelper.getInstance().getLastTotalOrders();
                if (response.getFans_order_num() > lastOrders) {
                    view.showFansOrdersTip();
                    // record last time total orders count amount
                    SPFHelper.getInstance().setLastTotalOrders(response.getFans_order_num());
                } else if (SPFHelper.getInstance().getLastClickedOrders() !=
                        lastOrders) {
                    view.showFansOrdersTip();
                } else {
                    view.hideFansOrdersTip();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Clearing view makes the listener's null checks skip late results.
        view = null;
        dataProcessor = null;
    }
}
