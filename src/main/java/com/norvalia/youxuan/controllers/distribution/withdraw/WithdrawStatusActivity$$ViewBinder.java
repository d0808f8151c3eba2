/*
 * Fills the eleven view fields of the withdraw status screen. For each id, bind finds the required
 * view in the source and casts it to the field's declared type, and unbind sets the same fields
 * back to null. Every lookup is independent and keyed only by id, so the order of the steps does
 * not matter, but a view missing from the layout makes binding fail with the field's name.
 */
package com.norvalia.youxuan.controllers.distribution.withdraw;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class WithdrawStatusActivity$$ViewBinder<T extends WithdrawStatusActivity>
        implements
            ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The amount text, set from the loaded result in callback.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_amount, "field 'withdrawAmount'");
        target.withdrawAmount = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_amount, "field 'withdrawAmount'");
        // The first progress step is three separate views: the icon, the status text and the time.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_icon_1, "field 'stepIcon1'");
        target.stepIcon1 = (ImageView) finder.castView(view,
                R.id.distribution_withdraw_result_icon_1, "field 'stepIcon1'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_status_1, "field 'stepStatus1'");
        target.stepStatus1 = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_status_1, "field 'stepStatus1'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_time_1, "field 'stepTime1'");
        target.stepTime1 = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_time_1, "field 'stepTime1'");
        // The second step has the same three views; they sit in the step2 container, which is
        // bound below.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_icon_2, "field 'stepIcon2'");
        target.stepIcon2 = (ImageView) finder.castView(view,
                R.id.distribution_withdraw_result_icon_2, "field 'stepIcon2'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_status_2, "field 'stepStatus2'");
        target.stepStatus2 = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_status_2, "field 'stepStatus2'");
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_time_2, "field 'stepTime2'");
        target.stepTime2 = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_time_2, "field 'stepTime2'");
        // The container around the second step, which WithdrawStatusActivity hides in initViews
        // and shows only when a second step exists.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_progress_2, "field 'step2'");
        target.step2 = (RelativeLayout) finder.castView(view,
                R.id.distribution_withdraw_result_progress_2, "field 'step2'");
        // The remark text, which stays hidden unless the result has a non-empty remark.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_exception_info, "field 'exceptionInfo'");
        target.exceptionInfo = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_exception_info, "field 'exceptionInfo'");
        // The receiver line, which shows the bank and the real name separated by a space.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_receiver, "field 'receiverInfo'");
        target.receiverInfo = (TextView) finder.castView(view,
                R.id.distribution_withdraw_result_receiver, "field 'receiverInfo'");
        // The refresh layout, whose spinner the activity drives while a load runs.
        view = finder.findRequiredView(source,
                R.id.distribution_withdraw_result_swipe_refresh, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view,
                R.id.distribution_withdraw_result_swipe_refresh, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Unbind clears the same eleven fields that bind fills, so a view added to bind needs its
        // own null here as well.
        target.withdrawAmount = null;
        target.stepIcon1 = null;
        target.stepStatus1 = null;
        target.stepTime1 = null;
        target.stepIcon2 = null;
        target.stepStatus2 = null;
        target.stepTime2 = null;
        target.step2 = null;
        target.exceptionInfo = null;
        target.receiverInfo = null;
        target.swipeRefreshLayout = null;
    }

}
